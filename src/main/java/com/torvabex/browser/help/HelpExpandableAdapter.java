/*
 * Feeds an ExpandableListView from a list of header strings and a map from each header to its
 * child strings. Every lookup by position first takes the header at the group position and then
 * uses it as the key into the map, so headers must be unique and match the map keys exactly. Group
 * rows are inflated from list_group with bold text and child rows from list_item; both reuse a
 * recycled row when one is passed in.
 */
package com.torvabex.browser.help;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.torvabex.browser.R;

import java.util.HashMap;
import java.util.List;

/**
 * Groups are the header strings; the children of a group are the list stored under its header. A
 * header with no list has no children.
 */
public class HelpExpandableAdapter extends BaseExpandableListAdapter {

	private Context _context;
	private List<String> _listDataHeader;
	private HashMap<String, List<String>> _listDataChild;

	public HelpExpandableAdapter(Context context, List<String> listDataHeader,
			HashMap<String, List<String>> listChildData) {
		this._context = context;
		// Both collections are kept by reference, as passed.
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
	}

	@Override
	public int getGroupCount() {
		return _listDataHeader.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Example: headers ["A","B"] with only "A" in the map; getChildrenCount(1) looks up "B",
		// gets null and returns 0, so group B expands to nothing.
		List<String> children = _listDataChild.get(_listDataHeader.get(groupPosition));
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return _listDataHeader.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are group positions and child ids are positions within their group, so the
		// first children of two groups both have id 0; hasStableIds false tells the list not to
		// rely on ids across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_group, parent, false);
		}
		TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
		// A null typeface with BOLD makes the default family bold; it is set on every bind, reused
		// rows included.
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText((String) getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item, parent, false);
		}
		TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListItem);
		txtListChild.setText((String) getChild(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so a child click listener set on the list receives taps.
		return true;
	}
}
