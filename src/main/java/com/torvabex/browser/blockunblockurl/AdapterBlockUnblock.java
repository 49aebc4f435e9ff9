/*
 * Lists urls in a filterable adapter, painting a url red when the shared preferences hold true
 * under its id. The full list stays in urlObjects while tempUrlObjects holds what is shown; the
 * filter builds matches on a worker thread and publishResults swaps them in and redraws.
 */
package com.torvabex.browser.blockunblockurl;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.torvabex.browser.R;

import java.util.ArrayList;

public class AdapterBlockUnblock extends ArrayAdapter<String> implements Filterable {
    private TextView tv_url;
    /**
     * Preferences map url ids to booleans; a missing id reads as false.
     */
    private SharedPreferences preferences;
    private ValueFilter valueFilter;
    ArrayList<UrlObject> urlObjects;
    ArrayList<UrlObject> tempUrlObjects;
    Context context;
    int resource;

    public AdapterBlockUnblock(Context con, int res, ArrayList<UrlObject> ob) {
        // The superclass gets no items, so getItem and getCount are overridden to read
        // tempUrlObjects instead.
        super(con, res);
        this.urlObjects = ob;
        // Both fields start as the same list; only a filter run replaces tempUrlObjects.
        this.tempUrlObjects = ob;
        this.resource = res;
        this.context = con;
        this.preferences = context.getSharedPreferences("mybrowser.amvrin.spf", Context.MODE_PRIVATE);
    }

    @Override
    public String getItem(int position) {
        // Positions index the filtered list, so the same position can name a different url after a
        // filter run.
        return tempUrlObjects.get(position).get_url();
    }

    @Override
    public int getCount() {
        return tempUrlObjects.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resource,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_url = (TextView) convertView.findViewById(R.id.lt_autocomplete_block);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_url.setText(tempUrlObjects.get(position).get_url());
        // The text view is tagged with the url id of the row it currently shows.
        viewHolder.tv_url.setTag(tempUrlObjects.get(position).get_UrlId());
        if (preferences.getBoolean(tempUrlObjects.get(position).get_UrlId(), false)) {
            viewHolder.tv_url.setTextColor(Color.RED);
        } else {
            // A recycled row may still be red from the url it showed before.
            viewHolder.tv_url.setTextColor(Color.BLACK);
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created lazily once and reused for every filter call.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                ArrayList<UrlObject> filterList = new ArrayList<UrlObject>();
                // Case-insensitive match of the constraint against each url
                for (int i = 0; i < urlObjects.size(); i++) {
                    if (urlObjects.get(i).get_url().toUpperCase()
                            .contains(constraint.toString().toUpperCase())) {
                        // Matches are copied into new objects holding only url and id.
                        UrlObject hd = new UrlObject();
                        hd.set_url(urlObjects.get(i).get_url());
                        hd.set_UrlId(urlObjects.get(i).get_UrlId());
                        filterList.add(hd);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                // A null or empty constraint restores the full list itself, not a copy.
                results.count = urlObjects.size();
                results.values = urlObjects;
            }
            return results;
        }
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            // Runs on the UI thread once performFiltering returns; after construction this is the
            // only place tempUrlObjects changes.
            tempUrlObjects = (ArrayList<UrlObject>) results.values;
            notifyDataSetChanged();
        }
    }

    protected static class ViewHolder {
        protected TextView tv_url;
    }
}
