/*
 * Lists every stored bookmark, and on a tap sends its URL to an IOpenUrl receiver and closes
 * itself. onCreate copies the bookmark cursor into two parallel lists, onCreateView finds the
 * ListView, and onActivityCreated binds AdapterShowBookmarkItem to those lists, so the lists are
 * filled before the adapter exists. The bookmarks are read once per onCreate, so entries added
 * while the list is open appear only after it is recreated.
 */
package com.torvabex.browser.bookmark;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvabex.browser.IOpenUrl;
import com.torvabex.browser.R;
import com.torvabex.browser.TabUtility;
import com.torvabex.browser.db.DBHelper;
import com.torvabex.browser.util.Utility;

import java.util.ArrayList;

public class ShowAllBookmarkFragment extends Fragment {
	ListView listView;
	IOpenUrl iOpenUrl;
	ArrayList<String> title;
	ArrayList<String> url;
	DBHelper dbHelper;

	public ShowAllBookmarkFragment(IOpenUrl iOpenUrl) {
		this.iOpenUrl = iOpenUrl;
	}

	/** Used when the system recreates this list; onCreate then takes the current tab as iOpenUrl. */
	public ShowAllBookmarkFragment() {
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Utility.setTitleActionBar(getActivity(), false, "");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbHelper = DBHelper.getInstance(getActivity()).open();
		// If the constructor gave no receiver, the fragment tagged as the current tab is used.
		// That fragment must implement IOpenUrl, or the cast throws.
		if (iOpenUrl == null)
			iOpenUrl = (IOpenUrl) getFragmentManager().findFragmentByTag(
					TabUtility.getInstance().getCurrentFragmentTag());
		title = new ArrayList<String>();
		url = new ArrayList<String>();

		String _title;
		String _url;

		Cursor cursor = dbHelper.getAllBookmark();

		// Column 1 is taken as the title and column 2 as the URL, and both are added at the same
		// index so the two lists stay aligned. The cursor is closed whether or not it had rows.
		if (cursor != null && cursor.getCount() > 0) {
			Log.d("WEBVIEW",
					"Cursor Count : " + String.valueOf(cursor.getCount()));
			if (cursor.moveToFirst()) {
				do {
					_title = cursor.getString(1);
					_url = cursor.getString(2);

					title.add(_title);
					url.add(_url);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} else if (cursor != null) {
			Log.d("WEBVIEW",
					"Cursor Count : ) " + String.valueOf(cursor.getCount()));
			cursor.close();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_showbookmark,
				container, false);
		TextView tv_header = (TextView) rootView.findViewById(R.id.header_text);
		tv_header.setText("All Bookmarks");
		listView = (ListView) rootView.findViewById(R.id.list_sb);
		listView.setEmptyView(rootView.findViewById(R.id.empty));

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Utility.setTitleActionBar(getActivity(), true, "Bookmarks");
		
		listView.setAdapter(new AdapterShowBookmarkItem(title, url,
				getActivity()));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes the url list directly because this list has no header view.
				// After the URL is handed over, the back stack is popped and this fragment is
				// replaced by the current tab's fragment.
				iOpenUrl.openSelectedUrl(url.get(position));
				Fragment fragment = getFragmentManager().findFragmentByTag(
						TabUtility.getInstance().getCurrentFragmentTag());
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.popBackStack();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.remove(ShowAllBookmarkFragment.this);
				ft.show(fragment);
				ft.commit();
			}
		});
	}
}
