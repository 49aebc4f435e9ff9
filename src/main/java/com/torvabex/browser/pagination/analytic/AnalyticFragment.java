/*
 * Lists the domains returned by getAnalyticData2(10) with their share of visits, and opens a
 * domain in the current browser tab when it is tapped. onActivityCreated copies the cursor's count
 * and domain columns into two arrays for AnalyticAdapter. A tap pops the back stack, runs
 * performSearch on the BrowserFragment found through the current tab tag, then removes this
 * fragment and shows that browser fragment.
 */
package com.torvabex.browser.pagination.analytic;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torvabex.browser.BrowserFragment;
import com.torvabex.browser.R;
import com.torvabex.browser.TabUtility;
import com.torvabex.browser.db.DBHelper;

public class AnalyticFragment extends Fragment {

    public static AnalyticFragment newInstance() {
        return new AnalyticFragment();
    }

    private DBHelper dbHelper;
    private ListView listView;
    private AnalyticAdapter adapter;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		View view = inflater.inflate(R.layout.fragment_analytic, container, false);
		
		listView = (ListView)view.findViewById(R.id.listview_analytic);		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dbHelper = DBHelper.getInstance(getActivity());
		Cursor data = dbHelper.getAnalyticData2(10);
		// With a null cursor no adapter is set, but the click listener below is still attached.
		if (data != null) {
			int count = data.getCount();
			int[] countArray = new int[count];
			String[] domainList = new String[count];
			data.moveToFirst();
			for (int i=0; i<count; i++){
				// Column 0 holds the count and column 1 the domain, the reverse of the order in
				// which AnalyticAdapter's constructor takes them.
				countArray[i] = data.getInt(0);
				domainList[i] = data.getString(1);
				data.moveToNext();
			}
			data.close();
			
			adapter = new AnalyticAdapter(getActivity(), domainList, countArray);
			listView.setAdapter(adapter);
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				FragmentManager manager = getActivity().getSupportFragmentManager();
				BrowserFragment frag = (BrowserFragment)manager.findFragmentByTag(TabUtility.getInstance().getCurrentFragmentTag());
				// The back stack is popped before the search, and the transaction below then
				// removes this fragment and shows the browser fragment so the result appears in
				// the current tab.
				manager.popBackStack();
				// The adapter's items are the domain strings, so the tapped row gives the domain
				// to search for.
				String url = (String)parent.getItemAtPosition(position);
				frag.performSearch(url);
				FragmentTransaction ft = manager.beginTransaction();
				ft.remove(AnalyticFragment.this);
				ft.show(frag);
				ft.commit();
			}
			
		});
    }

}
