/*
 * Binds a list of DataUsage entries to ListView rows, each showing the entry's date text and its
 * already formatted usage text. Each row is inflated once and recycled through a ViewHolder stored
 * in the row's tag. The adapter keeps a reference to the caller's list, so changes to that list
 * appear after notifyDataSetChanged.
 */
package com.torvabex.browser.datauses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvabex.browser.R;

import java.util.List;

public class AdapterDataUsages extends BaseAdapter {

	private Context context;
	private List<DataUsage> dataUsageList;

	public AdapterDataUsages(Context context, List<DataUsage> datas) {
		this.context = context;
		dataUsageList = datas;
	}

	@Override
	public int getCount() {
		return dataUsageList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the DataUsage; getItemId uses the same value.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_datauses, parent,
					false);

			viewHolder = new ViewHolder();
			viewHolder.txtDateTime = (TextView) convertView
					.findViewById(R.id.textDate);
			viewHolder.txtDataUsages = (TextView) convertView
					.findViewById(R.id.textUses);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both strings come straight from the entry, so any formatting into KB or MB happens
		// before the list is built.
		viewHolder.txtDateTime.setText(dataUsageList.get(position).getDate());
		viewHolder.txtDataUsages
				.setText(dataUsageList.get(position).getDataUsage());

		return convertView;
	}

	protected class ViewHolder {
		protected TextView txtDateTime, txtDataUsages;
	}
}
