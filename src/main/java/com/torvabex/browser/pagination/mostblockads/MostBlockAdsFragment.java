/*
 * Shows how many ads were blocked in the last week, month, quarter and year as an expandable list,
 * with one group per period and one child line holding its count. onCreate does all the database
 * work: it works out four start dates back from now, calls getMostBlockAds for each range, and
 * builds the header list and child map. onActivityCreated hands these to HelpExpandableAdapter and
 * adds an expand listener that collapses the group expanded before.
 */
package com.torvabex.browser.pagination.mostblockads;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.torvabex.browser.R;
import com.torvabex.browser.db.DBHelper;
import com.torvabex.browser.help.HelpExpandableAdapter;
import com.torvabex.browser.util.Utility;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MostBlockAdsFragment extends Fragment {

    public static MostBlockAdsFragment newInstance() {
        return new MostBlockAdsFragment();
    }
    
	private ExpandableListView expListView;
	private DBHelper dbHelper;
	/**
	 * Index of the most recently expanded group. It starts at Java's default of 0, and the
	 * listener updates it on every expand.
	 */
	private int lastExpandedPosition;
	private String[] durationTitle;
	private List<String> _listDataHeader;
	private HashMap<String, List<String>> _listDataChild;
	/**
	 * Appended to each count, so 12 becomes "12 ads blocked".
	 */
	private String blockAdstxt = " ads blocked";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbHelper = DBHelper.getInstance(getActivity()).open();
		// All four ranges end at the same toDate, so they are nested, and each longer window
		// contains the shorter ones.
		String toDate = Utility.getCurrentDateTime();
		// Negative offsets count back from now, by 7, 30, 90 and 365 days.
		String fromDateWeekly = Utility.getCalculatedDateTime(-7);
		String fromDateMonthly = Utility.getCalculatedDateTime(-30);
		String fromDateQuarterly = Utility.getCalculatedDateTime(-90);
		String fromDateYearly = Utility.getCalculatedDateTime(-365);
		
		int dataWeekly = dbHelper.getMostBlockAds(fromDateWeekly, toDate);
		int dataMonthly = dbHelper.getMostBlockAds(fromDateMonthly, toDate);
		int dataQuarterly = dbHelper.getMostBlockAds(fromDateQuarterly, toDate);
		int dataYearly = dbHelper.getMostBlockAds(fromDateYearly, toDate);
		
		String dataWeeklylength = String.valueOf(dataWeekly) + blockAdstxt;
		String dataMonthlylength = String.valueOf(dataMonthly)+ blockAdstxt;
		String dataQuarterlylength = String.valueOf(dataQuarterly)+ blockAdstxt;
		String dataYearlylength = String.valueOf(dataYearly)+ blockAdstxt;
		
		Log.d("Marlo", dataWeeklylength);
		Log.d("Marlo", dataMonthlylength);
		Log.d("Marlo", dataQuarterlylength);
		Log.d("Marlo", dataYearlylength);
		
		// The duration string array gives the group titles. It must hold at least four entries,
		// and the first four must differ because they are map keys. Any entry after the fourth
		// still becomes a header but has no entry in the child map.
		durationTitle = getResources().getStringArray(R.array.duration);
		_listDataHeader = Arrays.asList(durationTitle);
		_listDataChild = new HashMap<String, List<String>>();
		// Array index ties each title to its period, with 0 weekly, 1 monthly, 2 quarterly and 3
		// yearly, so the order of the resource array must match.
		_listDataChild.put(durationTitle[0], Arrays.asList(dataWeeklylength));
		_listDataChild.put(durationTitle[1], Arrays.asList(dataMonthlylength));
		_listDataChild.put(durationTitle[2], Arrays.asList(dataQuarterlylength));
		_listDataChild.put(durationTitle[3], Arrays.asList(dataYearlylength));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout and the expandable list id used here are the most-visited ones.
		View view = inflater.inflate(R.layout.fragment_most_visited, container, false);
		expListView = (ExpandableListView) view.findViewById(R.id.most_visited_expandableListView);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		HelpExpandableAdapter listAdapter = new HelpExpandableAdapter(getActivity(), _listDataHeader, _listDataChild);

		expListView.setAdapter(listAdapter);
		
		// keep only one group expanded at a time
		expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Expanding a different group collapses the one recorded before. Expanding the
				// same index again leaves nothing to collapse.
				if(lastExpandedPosition != -1
			            && groupPosition != lastExpandedPosition){
						expListView.collapseGroup(lastExpandedPosition);
			        }
					lastExpandedPosition = groupPosition;
			}});
	}
}
