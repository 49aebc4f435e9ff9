/*
 * Shows a form prefilled from the fragment arguments "title" and "url", and on save stores the
 * edited values as a bookmark. onCreate reads the arguments, onCreateView wires the save button,
 * and onActivityCreated copies the arguments into the fields, so the arguments must be set before
 * the fragment is added. A successful save pops the back stack, removes this fragment and shows
 * the fragment tagged as the current tab. onDetach clears the action bar title again.
 */
package com.torvabex.browser.bookmark;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvabex.browser.R;
import com.torvabex.browser.TabUtility;
import com.torvabex.browser.db.DBHelper;
import com.torvabex.browser.util.Utility;

public class NewBookmarkFragment extends Fragment {
	private Button save;
	private EditText title;
	private EditText url;
	private String bookmarkTitle;
	private String bookmarkUrl;
	private DBHelper dbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments() must be non-null here; a fragment created without a Bundle throws at this
		// line.
		bookmarkTitle = getArguments().getString("title");
		bookmarkUrl = getArguments().getString("url");

	}

	@Override
	public void onDetach() {
		super.onDetach();
		Utility.setTitleActionBar(getActivity(), false, "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_newbookmark,
				container, false);
		TextView tv_header=(TextView)rootView.findViewById(R.id.header_text);
		tv_header.setText("Add New Bookmark");
		
		title = (EditText) rootView.findViewById(R.id.et_sb_title);
		url = (EditText) rootView.findViewById(R.id.et_sb_url);
		save = (Button) rootView.findViewById(R.id.et_sb_save);

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving needs both a connection and non-empty text in both fields. If either
				// check fails, only a toast is shown and the form is left as it is.
				if (Utility.isConnectingToInternet(getActivity())) {
					if (title.getText().toString().length() > 0
							&& url.getText().toString().length() > 0)
						saveBookmark();
					else
						Toast.makeText(getActivity(),
								"Nothing will be saved please enter title or url.",
								Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(),
							"Internet connection not available.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Utility.setTitleActionBar(getActivity(), true, "New Bookmark");

		title.setText(bookmarkTitle);
		url.setText(bookmarkUrl);

		// Moves the cursor to the end of the prefilled title, so typing appends to it.
		title.setSelection(title.getText().length());

	}

	protected void saveBookmark() {
		// These log the values received in the arguments, which can differ from the edited text
		// that is saved below.
		Log.d("WEBVIEW", "bookmarkTitle: " + bookmarkTitle);
		Log.d("WEBVIEW", "bookmarkUrl: " + bookmarkUrl);

		dbHelper = DBHelper.getInstance(getActivity()).open();
		// Stores the edited title and URL. A result of -1 means the insert failed, and the form
		// stays open.
		long res = dbHelper.addBookmark(title.getText().toString(), url.getText().toString());
		if (res != -1) {
			Toast.makeText(getActivity(), "Bookmark added successfully",
					Toast.LENGTH_SHORT).show();
			Fragment fragment = getFragmentManager().findFragmentByTag(
					TabUtility.getInstance().getCurrentFragmentTag());
			FragmentManager fragmentManager = getFragmentManager();
			
			// Popping the back stack, then removing this fragment and re-showing the current tab's
			// fragment, returns the user to the page that opened the form.
			fragmentManager.popBackStack();
			
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.remove(this);
			ft.show(fragment);
			ft.commit();
			
		} else {
			Toast.makeText(getActivity(), "Try again", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void clearError() {
		title.setError(null);
	}

}
