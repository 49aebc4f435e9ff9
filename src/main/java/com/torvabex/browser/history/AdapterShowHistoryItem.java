/*
 * Turns three parallel lists of history titles, URLs and date-times into rows, reusing the
 * bookmark row layout. getCount follows the title list, while getView reads url and datetime at
 * the same position, so all three lists must be the same length. Rows are recycled through a
 * ViewHolder kept in the view's tag. Only the URL and the date-time are displayed.
 */
package com.torvabex.browser.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvabex.browser.R;

import java.util.ArrayList;

public class AdapterShowHistoryItem extends BaseAdapter {

    ArrayList<String> title;
    ArrayList<String> url;
    ArrayList<String> datetime;
    Context context;

    public AdapterShowHistoryItem(ArrayList<String> title, ArrayList<String> url, ArrayList<String> datetime, Context context) {

        this.title = title;
        this.datetime = datetime;
        this.url = url;
        this.context = context;

    }

    @Override
    public int getCount() {
        return title.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row's data; a caller that needs the URL must look
        // it up in its own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated and looked up only for a new row; a recycled convertView already
        // carries its holder in the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listitem_showbookmark, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.lt_sb_title);
            // Hidden once at creation; recycled rows come from this same path, so they keep the
            // title hidden.
            viewHolder.tv_title.setVisibility(View.GONE);
            viewHolder.tv_url = (TextView) convertView.findViewById(R.id.lt_sb_url);
            viewHolder.tv_datetime = (TextView) convertView.findViewById(R.id.lt_sb_datetime);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_url.setText(url.get(position));
        viewHolder.tv_datetime.setText(datetime.get(position));
        return convertView;
    }

    protected static class ViewHolder {

        protected TextView tv_title;
        protected TextView tv_url;
        protected TextView tv_datetime;

    }
}
