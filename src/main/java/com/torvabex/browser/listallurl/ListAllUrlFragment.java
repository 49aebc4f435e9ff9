/*
 * Shows the blocked keywords and URLs stored in the database as a fast-scrolling list. onCreate
 * opens the shared DBHelper and makes an empty list, and onCreateView inflates the layout and
 * finds the ListView. onActivityCreated, which the fragment lifecycle runs after onCreateView,
 * reads each row from getAllUrl into a UrlObject and hands the list to ListAllUrlAdapter. onDetach
 * resets the action bar title that onActivityCreated set.
 */
package com.torvabex.browser.listallurl;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvabex.browser.R;
import com.torvabex.browser.blockunblockurl.UrlObject;
import com.torvabex.browser.db.DBHelper;
import com.torvabex.browser.util.Utility;

import java.util.ArrayList;

public class ListAllUrlFragment extends Fragment {
	
	private ListView listview;
	private DBHelper dbHelper;
	private ArrayList<UrlObject> urlObjects;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbHelper = DBHelper.getInstance(getActivity()).open();
		urlObjects = new ArrayList<UrlObject>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_listallurl, container, false);
		TextView textView = (TextView)v.findViewById(R.id.header_text);
		textView.setText("Blocked Keywords/Urls");
		
		listview = (ListView)v.findViewById(R.id.listurl_lv);
		listview.setFastScrollAlwaysVisible(true);
		listview.setFastScrollEnabled(true);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Utility.setTitleActionBar(getActivity(), true, "Blocked Keywords");
		
		Cursor c = dbHelper.getAllUrl();
		
		// A null or empty cursor skips the loop, so the list stays empty, but the adapter is still
		// set below.
		if(c != null && c.getCount() > 0)
		{
			Log.d("WEBVIEW", "Url Cursor Count : " + String.valueOf(c.getCount()));
			
			if (c.moveToFirst()) {
				do {
					// Column 0 is read as the row id and column 1 as the URL text, so the query
					// behind getAllUrl must return them in that order.
					String _id = c.getString(0);
					String _url = c.getString(1);
					
					UrlObject object = new UrlObject();
					object.set_url(_url);
					object.set_UrlId(_id);
					
					urlObjects.add(object);
					        
				} while (c.moveToNext());
		     }
		}
		// The cursor is closed whether or not rows were read, after every value has been copied
		// into a UrlObject.
		if (c != null)
			c.close();
		
		listview.setAdapter(new ListAllUrlAdapter(getActivity(), urlObjects));
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Passing false and an empty title undoes the title shown by onActivityCreated.
		Utility.setTitleActionBar(getActivity(), false, "");
	}
}
