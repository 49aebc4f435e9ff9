/*
 * Supplies at most five URL suggestions for a search box from a list of UrlObject entries, and
 * fetches suggestions online when nothing local matches. A filter pass builds a match list off the
 * main thread, and publishResults puts it into tempUrlObjects. getCount, getItem and getView all
 * read that field, so whatever list it points to is what the view shows. When the published list
 * is empty and the device is online, XMLParseAsync appends remote results to that same list and
 * calls back through IXmlParseCallback to refresh the view.
 */
package com.torvabex.browser.quicksearchurl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.torvabex.browser.R;
import com.torvabex.browser.blockunblockurl.UrlObject;
import com.torvabex.browser.util.Utility;

import java.util.ArrayList;

public class AdapterQuickSearchUrl extends ArrayAdapter<String> implements Filterable, IXmlParseCallback {
    private Context context;
    /**
     * List currently shown; it starts as the same object as urlObjects and is replaced by each
     * published filter result.
     */
    private ArrayList<UrlObject> tempUrlObjects;
    /**
     * Full source list that every filter pass searches.
     */
    private ArrayList<UrlObject> urlObjects;
    private ValueFilter valueFilter;
    private int resource;
    private TextView tv_url;
    private IXmlParseCallback iXmlParseCallback;

    public AdapterQuickSearchUrl(Context context, int resource, ArrayList<UrlObject> urlObjects) {
        // The superclass gets no data of its own; the overrides below serve items from
        // tempUrlObjects instead.
        super(context, resource);
        this.urlObjects = urlObjects;
        this.tempUrlObjects = urlObjects;
        this.resource = resource;
        this.context = context;
        // The adapter passes itself to XMLParseAsync so a finished online fetch can refresh this
        // list.
        iXmlParseCallback = this;
    }

    @Override
    public String getItem(int position) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // A row is inflated and its TextView cached in a ViewHolder tag only when no recycled view
        // is supplied.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_url = (TextView) view.findViewById(R.id.quickSearch_text);
            view.setTag(viewHolder);

        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tv_url.setText(tempUrlObjects.get(position).get_url());
        return view;
    }

    @Override
    public Filter getFilter() {
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    @Override
    public void notifyforAdapterDataChange() {
        notifyDataSetChanged();
    }

    protected class ViewHolder {
        protected TextView tv_url;
    }


    private class ValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                ArrayList<UrlObject> filterList = new ArrayList<UrlObject>();
                for (int i = 0; i < urlObjects.size(); i++) {
                    // The match is a case-insensitive substring test, so "MAP" matches
                    // "maps.example.com". Only the first five hits in source order are kept,
                    // though the loop still walks the whole list. Each hit is copied into a new
                    // UrlObject that carries only its URL.
                    if (filterList.size() < 5 && urlObjects.get(i).get_url().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        UrlObject urlObject = new UrlObject();
                        urlObject.set_url(urlObjects.get(i).get_url());
                        filterList.add(urlObject);
                    }
                }
                filterResults.count = filterList.size();
                filterResults.values = filterList;
            } else {
                // An empty or null query shows the full source list itself, not a copy.
                filterResults.count = urlObjects.size();
                filterResults.values = urlObjects;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A null query leaves the displayed list unchanged.
            if (tempUrlObjects != null && constraint != null) {
                tempUrlObjects = (ArrayList<UrlObject>) results.values;
                // No local match: fetch online suggestions into the current list
                if (tempUrlObjects.isEmpty() && constraint.length() > 0 && Utility.isConnectingToInternet(context)) {
                    // The fetch fills the empty list just published, and its callback calls
                    // notifyDataSetChanged once results arrive.
                    XMLParseAsync xmlParseAsync = new XMLParseAsync(tempUrlObjects, constraint.toString(), iXmlParseCallback);
                    xmlParseAsync.performInputSearch();
                } else {
                    notifyDataSetChanged();
                }
            }
        }
    }
}
