/*
 * Shows the list of open browser tabs and creates new tabs. Tab records live in the TabUtility
 * singleton. Adding a tab registers a random tag there, marks it current, and adds a
 * BrowserFragment under that tag to R.id.container while hiding this list. Each time this fragment
 * is shown again, the list is rebuilt from the shared tab records. On first creation it adds the
 * first tab at once, so a browser tab rather than the list is visible after start.
 */
package com.torvabex.browser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.torvabex.browser.addtab.AdapterAddNewTabItem;

import java.util.ArrayList;

public class AllTabsFragment extends Fragment {

	public static String TAG = "AllTabs";
	private Button btnAddTabs;
	private DrawerLayout mDrawerLayout;
	private ListView listViewAllTabs;
	private ArrayList<Tabs> fragList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_all_tabs, container,
				false);
		// Looked up in the activity's layout, so the activity must already have a layout
		// containing drawer_layout when this view is created.
		mDrawerLayout = (DrawerLayout) getActivity()
				.findViewById(R.id.drawer_layout);
		btnAddTabs = (Button) view.findViewById(R.id.btnAddTab);
		btnAddTabs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

				addNewTabFragment();
			}
		});
		listViewAllTabs = (ListView) view.findViewById(R.id.listViewAlltabs);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// On first creation the tab list is empty, so this adds the "Home" tab and hides this
		// list. A recreated activity gets its tabs back from the fragment manager.
		if (savedInstanceState == null)
			addNewTabFragment();

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {

			// Rebuilt on every reveal so tabs added, closed or renamed while the list was hidden
			// appear in it.
			showAllTabDialog();

		}
	}

	private void showAllTabDialog() {
		/* Get the list of open tabs */
		fragList = TabUtility.getInstance().getFragmentTag();

		/* Create object for ListAdapter */
		AdapterAddNewTabItem adapter = new AdapterAddNewTabItem(fragList,
				getActivity(), getFragmentManager(), this);

		/* Bind adapter to listview component */
		listViewAllTabs.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}



	private void changeFragment(String tabToShow, String tabToHide) {
		try {
			// The current tag is updated before the transaction, so code reading it already sees
			// the new tab while the commit is still pending.
			TabUtility.getInstance().setCurrentFragmentTag(tabToShow);
			FragmentManager fragmentManager = getActivity()
					.getSupportFragmentManager();

			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.hide(fragmentManager.findFragmentByTag(tabToHide));
			ft.show(fragmentManager.findFragmentByTag(tabToShow));
			ft.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addNewTabFragment() {

		try {

			int tagCount = TabUtility.getInstance().getFragmentTag().size();
			// The count is read before adding, so with 9 tabs a tenth is still created, while with
			// 10 the toast is shown instead.
			if (tagCount < 10) {

				String tag = TabUtility.getInstance().generateTagForFragment();

				Log.v("tozeno", "Generated tag==" + tag);
				String tabName = "Home";

				// Only the very first tab, added while the list is empty, is named "Home"; every
				// later one is "New tab".
				if (tagCount == 0) {
					tabName = "Home";
				} else {
					tabName = "New tab";
				}
				TabUtility.getInstance().addFragmentTag(tag, tabName);

				TabUtility.getInstance().setCurrentFragmentTag(tag);
				Log.d("tozeno", "fragment show tag : " + tag);

				Fragment fragment = new BrowserFragment(false, tag);

				// Adding the browser fragment and hiding this list happen in one transaction. The
				// fragment's tag is the one just registered and made current, which is how other
				// code finds it through findFragmentByTag.
				getFragmentManager().beginTransaction()
						.add(R.id.container, fragment, tag).hide(this)
						.commit();
			} else {
				Toast.makeText(getActivity(), "Max. 10 tabs are allowed",
						Toast.LENGTH_SHORT).show();

			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

}
