/*
 * Lists every saved page by title and URL and opens the chosen one in SavePageWebView. All rows
 * are read once in onCreate into three parallel lists, title, url and html, where one index refers
 * to the same page in each. The clicked position is used directly as that index. The viewer is
 * added on top while this list is hidden, and the transaction goes on the back stack, so going
 * back shows the list again.
 */
package com.torvabex.browser.savepage;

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

import com.torvabex.browser.R;
import com.torvabex.browser.bookmark.AdapterShowBookmarkItem;
import com.torvabex.browser.db.DBHelper;
import com.torvabex.browser.util.Utility;

import java.util.ArrayList;

public class ShowAllSavePageFragment extends Fragment {

    DBHelper dbHelper;
    ArrayList<String> title, url;
    ArrayList<byte[]> html;
    ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = DBHelper.getInstance(getActivity()).open();
        title = new ArrayList<>();
        url = new ArrayList<>();
        html = new ArrayList<>();
        // Columns are read by position 1 to 3, so this depends on the column order of the cursor
        // getAllSavePage returns; column 0 is not read.
        Cursor cursor = dbHelper.getAllSavePage();
        // With a null or empty cursor, all three lists stay empty and the empty view set in
        // onCreateView is shown.
        if (cursor != null && cursor.getCount() > 0) {
            Log.d("WEBVIEW", "Cursor Count : " + String.valueOf(cursor.getCount()));
            if (cursor.moveToFirst()) {
                do {
                    String _title = cursor.getString(1);
                    String _url = cursor.getString(2);
                    byte[] _html = cursor.getBlob(3);
                    title.add(_title);
                    url.add(_url);
                    html.add(_html);
                } while (cursor.moveToNext());
            }
            // The cursor is closed in both non-null branches once its rows are copied.
            cursor.close();
        } else if (cursor != null) {
            Log.d("WEBVIEW", "Cursor Count : ) "
                    + String.valueOf(cursor.getCount()));
            cursor.close();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        Utility.setTitleActionBar(getActivity(), false, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_allsavepages, container, false);
        listView = (ListView) rootView.findViewById(R.id.list_savepages);
        listView.setEmptyView(rootView.findViewById(R.id.empty));
        TextView header = (TextView) rootView.findViewById(R.id.header_text);
        header.setText("All Saved Pages");
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utility.setTitleActionBar(getActivity(), true, "Saved Pages");
        // The adapter gets only titles and URLs; the HTML blobs stay here until an item is
        // clicked.
        listView.setAdapter(new AdapterShowBookmarkItem(title, url,
                getActivity()));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Fragment webView = new SavePageWebView();
                Bundle bundle = new Bundle();
                // The position matches the index in html because the adapter's lists were filled
                // in the same order.
                bundle.putByteArray("_html", html.get(position));
                webView.setArguments(bundle);
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // Adding rather than replacing keeps this fragment alive, hidden under the viewer,
                // so popping the back stack restores it.
                ft.add(R.id.container, webView);
                ft.hide(ShowAllSavePageFragment.this);
                ft.addToBackStack(ShowAllSavePageFragment.class.getName());
                ft.commit();
            }
        });
    }

}
