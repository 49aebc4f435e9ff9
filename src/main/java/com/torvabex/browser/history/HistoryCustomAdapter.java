/*
 * Renders history rows grouped by date. Each row shows its URL, and a section header with that
 * date and the data used on it appears where the date changes from the row above. The three lists
 * are parallel, and getCount follows url. For today's date the figure comes from cDataUsage; for
 * other dates it is read from DBHelper as each row is drawn. Rows must be sorted so that equal
 * dates sit next to each other, or a date gets more than one header.
 */
package com.torvabex.browser.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvabex.browser.R;
import com.torvabex.browser.db.DBHelper;
import com.torvabex.browser.util.Utility;

import java.util.ArrayList;

public class HistoryCustomAdapter extends BaseAdapter {
    ArrayList<String> title;
    ArrayList<String> url;
    ArrayList<String> datetime;
    Context context;
    /**
     * Today's usage as text ending in " MB", such as "0.50 MB", as HistoryFragment stores it.
     */
    String cDataUsage;

    public HistoryCustomAdapter(Context _context, ArrayList<String> title, ArrayList<String> url, ArrayList<String> datetime, String cDataUsage) {

        this.title = title;
        this.datetime = datetime;
        this.url = url;
        this.cDataUsage=cDataUsage;
        this.context = _context;

    }

    @Override
    public int getCount() {
        return url.size();
    }

    @Override
    public Object getItem(int position) {
        return url.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listitem_history, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.lt_his_title);
            viewHolder.tv_url = (TextView) convertView.findViewById(R.id.lt_his_url);
            viewHolder.tv_datetime = (TextView) convertView.findViewById(R.id.lt_his_datetime);

            viewHolder.header = (RelativeLayout) convertView.findViewById(R.id.lt_his_section);
            viewHolder.tv_headerDate = (TextView) convertView.findViewById(R.id.lt_his_headerDate);
            viewHolder.tv_headerDataUsage=(TextView) convertView.findViewById(R.id.lt_his_headerDataUsage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String date=datetime.get(position);

        // The first row always opens a section. Later rows compare with the previous row's date,
        // so dates A, A, B give headers on rows 0 and 2. Both branches set the visibility because
        // a recycled row keeps whatever state it last had.
        if(position ==0){

            viewHolder.header.setVisibility(View.VISIBLE);
            viewHolder.tv_headerDate.setText(date);

        }else{

            String previousDate=datetime.get(position-1);

            if(TextUtils.equals(date, previousDate)){

                viewHolder.header.setVisibility(View.GONE);

            }else{

                viewHolder.header.setVisibility(View.VISIBLE);
                viewHolder.tv_headerDate.setText(date);


            }


        }

        viewHolder.tv_title.setVisibility(View.GONE);
        viewHolder.tv_url.setText(url.get(position));
        viewHolder.tv_datetime.setText(datetime.get(position));
        // The date text is set but hidden; the date is shown only in the section header.
        viewHolder.tv_datetime.setVisibility(View.GONE);

        /** get the Data Usage based on date */

        String today=Utility.getDateTime();

        // The usage text is filled for every row, but it is only seen when the header is visible.
        if (TextUtils.equals(today, date)) {

            // The " MB" suffix is stripped so the value parses. Values under 1 are shown as whole
            // KB: "0.50 MB" gives 0.5 × 1024 = 512, so "512 KB". The int cast truncates any
            // fraction. Larger values are shown as stored.
            double difference = Double.parseDouble(cDataUsage.replace(" MB",""));
            if(difference<1){

                double d=(difference*1024);

                String totalKB=String.valueOf((int)d)+" KB";

                viewHolder.tv_headerDataUsage.setText(totalKB);
            }else{
                viewHolder.tv_headerDataUsage.setText(cDataUsage);
            }

        }
            else {

                // The DB figure is a bare number, formatted here: "0.25" becomes "256 KB", and
                // "3.456" becomes "3.46 MB". Text that is not numeric makes Double.parseDouble
                // throw NumberFormatException.
                String dbDataUsage = DBHelper.getInstance(context).getDataUsage(date);

                double difference = Double.parseDouble(dbDataUsage);
                if(difference<1){

                    double d=(difference*1024);

                    String totalKB=String.valueOf((int)d)+" KB";

                    viewHolder.tv_headerDataUsage.setText(totalKB);
                }else{
                    String totalMB = String.format("%.2f", difference) + " MB";
                    viewHolder.tv_headerDataUsage.setText(totalMB);
                }

            }

        /** End of the data usage based on date */
        return convertView;
    }

    protected static class ViewHolder {

        protected TextView tv_title;
        protected TextView tv_url;
        protected TextView tv_datetime;
        protected RelativeLayout header;
        protected TextView tv_headerDate;
        protected TextView tv_headerDataUsage;
    }
}
