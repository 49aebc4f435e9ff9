package com.torvabex.browser.pagination.speeddial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torvabex.browser.BrowserFragment;
import com.torvabex.browser.R;
import com.torvabex.browser.db.DBHelper;

/**
 * Home page of a tab: a grid of the most visited domains. A tap opens that domain in the tab
 * whose pager holds this page.
 */
public class SpeedDialFragment extends Fragment {

	/**
	 * How many domains the grid shows at most.
	 */
	private static final int SPEED_DIAL_LIMIT = 9;

	public static SpeedDialFragment newInstance() {
		return new SpeedDialFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_speed_dial, container, false);
		GridView gridView = (GridView) view.findViewById(R.id.speed_dial_grid);

		final SpeedDialDetail[] records = DBHelper.getInstance(getActivity()).open()
				.getSpeedDialUrls(SPEED_DIAL_LIMIT);
		gridView.setAdapter(new SpeedDialAdapter(getActivity(), records));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					((BrowserFragment) getParentFragment()).performSearch(records[position]
							.getDomain_name());
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});
		return view;
	}
}
