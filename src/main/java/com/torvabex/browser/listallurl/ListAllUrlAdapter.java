/*
 * Shows a list of UrlObject as one text row each, inflating listitem_autocompleteblock only when
 * no recycled row is given and writing the object's url or keyword into it. getItem returns that
 * same text rather than the UrlObject, so a click handler gets the string, not the stored id.
 */
package com.torvabex.browser.listallurl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvabex.browser.R;
import com.torvabex.browser.blockunblockurl.UrlObject;

import java.util.ArrayList;

/**
 * One row per blocked keyword or url.
 */
public class ListAllUrlAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<UrlObject> urlObjects;

	public ListAllUrlAdapter(Context context, ArrayList<UrlObject> urlObjects) {
		this.context = context;
		this.urlObjects = urlObjects;
	}

	@Override
	public int getCount() {
		return urlObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return urlObjects.get(position).get_url();
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, not the stored id; the stored id is only reachable through
		// the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listitem_autocompleteblock, parent, false);
		}
		TextView tv_url = (TextView) convertView.findViewById(R.id.lt_autocomplete_block);
		tv_url.setText(urlObjects.get(position).get_url());
		return convertView;
	}
}
