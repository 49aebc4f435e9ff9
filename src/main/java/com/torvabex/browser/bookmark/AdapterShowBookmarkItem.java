/*
 * Feeds a ListView from two parallel string lists, one bookmark per index. getCount takes its size
 * from the title list, and getView reads the same position from both lists, so the url list must
 * be at least as long. Each row is inflated once and then recycled through a ViewHolder kept in
 * the row's tag.
 */
package com.torvabex.browser.bookmark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvabex.browser.R;

import java.util.ArrayList;

public class AdapterShowBookmarkItem extends BaseAdapter {
	private TextView tv_datetime;

	ArrayList<String> title;
	ArrayList<String> url;

	Context context;

	public AdapterShowBookmarkItem(ArrayList<String> title,
			ArrayList<String> url, Context context) {

		this.title = title;
		this.url = url;
		this.context = context;

	}

	@Override
	public int getCount() {
		return title.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself rather than the bookmark strings; ShowAllBookmarkFragment
		// reads its url list by index instead.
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
			convertView = inflater.inflate(R.layout.listitem_showbookmark,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.lt_sb_title);
			viewHolder.tv_url = (TextView) convertView
					.findViewById(R.id.lt_sb_url);
			viewHolder.tv_datetime = (TextView) convertView
					.findViewById(R.id.lt_sb_datetime);
			viewHolder.tv_datetime.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// This runs again for recycled rows, so the date line stays hidden whichever branch
		// produced the holder.
		viewHolder.tv_datetime.setVisibility(View.GONE);
		viewHolder.tv_title.setText(title.get(position));
		viewHolder.tv_url.setText(url.get(position));

		return convertView;
	}

	/**
	 * Caches the three row TextViews, so findViewById runs only when a row is first inflated.
	 */
	protected class ViewHolder {
		protected TextView tv_title, tv_url, tv_datetime;
	}

}
