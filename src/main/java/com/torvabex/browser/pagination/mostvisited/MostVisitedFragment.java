/*
 * Shows the most visited domains for four date ranges, each a group of an expandable list, and
 * opens a picked domain in the current browser tab. onCreate queries DBHelper for each range and
 * keys the results by the duration titles. onActivityCreated then binds them through
 * HelpExpandableAdapter, so data must be loaded before the view is wired. A child click runs the
 * domain through the current BrowserFragment and removes this fragment.
 */
package com.torvabex.browser.pagination.mostvisited;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.torvabex.browser.BrowserFragment;
import com.torvabex.browser.R;
import com.torvabex.browser.TabUtility;
import com.torvabex.browser.db.DBHelper;
import com.torvabex.browser.help.HelpExpandableAdapter;
import com.torvabex.browser.util.Utility;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MostVisitedFragment extends Fragment
{	
	/**
	 * Opened once in onCreate and used only there.
	 */
	private DBHelper dbHelper;
	private ExpandableListView expListView;
	
	/**
	 * Same order as the duration string array, so group positions index into it directly.
	 */
	private List<String> _listDataHeader; // header titles
	// child data in format of header title, child title
	private HashMap<String, List<String>> _listDataChild;
	/**
	 * Must hold at least four entries, since onCreate reads indices 0 to 3.
	 */
	private String[] durationTitle;
	
	// last expanded position
	private int lastExpandedPosition;

	/**
	 * Create a new instance of MostVisitedFragment
	 */
	public static MostVisitedFragment newInstance()
	{
		return new MostVisitedFragment();
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		dbHelper = DBHelper.getInstance(getActivity()).open();

		// Each range ends now and starts at an offset (-7, -30, -90, -365) from it, so the shorter
		// ranges are all inside the yearly one.
		String toDate = Utility.getCurrentDateTime();
		String fromDate_Weekly = Utility.getCalculatedDateTime(-7);
		String fromDate_Monthly = Utility.getCalculatedDateTime(-30);
		String fromDate_Quarterly = Utility.getCalculatedDateTime(-90);
		String fromDate_Yearly = Utility.getCalculatedDateTime(-365);

		Log.d("BrowserDebug", toDate);
		Log.d("BrowserDebug", fromDate_Weekly);
		Log.d("BrowserDebug", fromDate_Monthly);
		Log.d("BrowserDebug", fromDate_Quarterly);
		Log.d("BrowserDebug", fromDate_Yearly);

		// All four queries pass the same first argument 10, so the groups differ only by their
		// start date.
		String[] _listDataChild_Weekly = dbHelper.getMostSearchDomains2(10, fromDate_Weekly,
				toDate);

		String[] _listDataChild_Monthly = dbHelper.getMostSearchDomains2(10, fromDate_Monthly,
				toDate);
		String[] _listDataChild_Quarterly = dbHelper.getMostSearchDomains2(10, fromDate_Quarterly,
				toDate);
		String[] _listDataChild_Yearly = dbHelper.getMostSearchDomains2(10, fromDate_Yearly,
				toDate);

		//Get different duration's headings
		durationTitle = getResources().getStringArray(R.array.duration);

		// Adding keys
		_listDataHeader = Arrays.asList(durationTitle);

		//Adding child data 
		_listDataChild = new HashMap<String, List<String>>();

		// Keys are the titles themselves; if two titles were equal, the later put would replace
		// the earlier group's children.
		_listDataChild.put(durationTitle[0], Arrays.asList(_listDataChild_Weekly));
		_listDataChild.put(durationTitle[1], Arrays.asList(_listDataChild_Monthly));
		_listDataChild.put(durationTitle[2], Arrays.asList(_listDataChild_Quarterly));
		_listDataChild.put(durationTitle[3], Arrays.asList(_listDataChild_Yearly));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_most_visited, container, false);
		// Stored here because onActivityCreated runs after onCreateView and attaches the adapter
		// and listeners to this list.
		expListView = (ExpandableListView) view.findViewById(R.id.most_visited_expandableListView);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		HelpExpandableAdapter listAdapter = new HelpExpandableAdapter(getActivity(), _listDataHeader,
				_listDataChild);

		// setting list adapter
		expListView.setAdapter(listAdapter);

		// Listview Group expanded listener
		expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
		{
			public void onGroupExpand(int groupPosition)
			{
				// Collapses the group that was open before, so at most one range is expanded at a
				// time.
				if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition)
				{
					expListView.collapseGroup(lastExpandedPosition);
				}
				lastExpandedPosition = groupPosition;
			}
		});

		// Listview on child click listener
		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id)
			{
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				// The target is found by the tag TabUtility reports for the current tab.
				BrowserFragment frag = (BrowserFragment) fragmentManager
						.findFragmentByTag(TabUtility.getInstance().getCurrentFragmentTag());

				//Hide the fragment when a website is clicked
				fragmentManager.popBackStack();
				// Reads the clicked domain by mapping the group position to its title, then the
				// child position into that title's list.
				String url = _listDataChild.get(
						_listDataHeader.get(groupPosition)).get(
								childPosition);
				frag.performSearch(url);

				//Remove the fragment
				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.remove(MostVisitedFragment.this);

				//Show the browser fragment
				ft.show(frag);
				ft.commit();

				// Returning true marks the click as handled.
				return true;
			}
		});
	}
}
