/*
 * Lets the user save a web page for offline reading. The title and URL arrive as fragment
 * arguments and are shown in editable fields, and the save button downloads that URL's HTML and
 * stores it with the title in the database. SavePageAsyncTask downloads on a worker thread behind
 * a modal progress dialog. Then, on the main thread, it encodes the HTML as UTF-8 bytes and
 * inserts a row through DBHelper. On success it closes this screen and shows the current tab's
 * fragment again.
 */
package com.torvabex.browser.savepage;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvabex.browser.R;
import com.torvabex.browser.TabUtility;
import com.torvabex.browser.db.DBHelper;
import com.torvabex.browser.util.Utility;

import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NewSavePageFragment extends Fragment {

    private DBHelper dbHelper;
    private Button save;
    private EditText title;
    private EditText url;
    private String savePageUrl, savepageTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The creator must pass a Bundle with "title" and "url" entries; they fill the fields in
        // onActivityCreated.
        savepageTitle = getArguments().getString("title");
        savePageUrl = getArguments().getString("url");
        // Opened once here; the save task uses it for the insert.
        dbHelper = DBHelper.getInstance(getActivity()).open();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_newsavepage,
                container, false);
        TextView header = (TextView) rootView.findViewById(R.id.header_text);
        header.setText("Save New Page");
        title = (EditText) rootView.findViewById(R.id.et_sp_title);
        url = (EditText) rootView.findViewById(R.id.et_sp_url);
        save = (Button) rootView.findViewById(R.id.et_sp_save);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A connection is needed because the task downloads the page again from the URL
                // field.
                if (Utility.isConnectingToInternet(getActivity())) {
                    // Both fields must be non-empty; for example, an empty title shows the toast
                    // and starts no download.
                    if (title.getText().toString().length() > 0 && url.getText().length() > 0)
                        new SavePageAsyncTask().execute(url.getText().toString());
                    else
                        Toast.makeText(getActivity(), "Nothing will be saved please enter title or url. ", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(),
                            "Internet connection not available.", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the action bar title set in onActivityCreated when the fragment leaves its
        // activity.
        Utility.setTitleActionBar(getActivity(), false, "");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utility.setTitleActionBar(getActivity(), true, "Save Page");
        // The fields are filled here, once the views exist, and the caret goes to the end of the
        // title so typing extends it.
        title.setText(savepageTitle);
        url.setText(savePageUrl);
        title.setSelection(title.getText().length());
    }

    private void clearError() {
        title.setError(null);
    }

    public class SavePageAsyncTask extends AsyncTask<String, String, String> {

        private String savepageHtml;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so a back press cannot dismiss it while the download runs;
            // onPostExecute dismisses it first.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setMessage("Saving...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // A new client is made for each save, and its connection manager is shut down after
            // the request whether or not that succeeded.
            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(params[0]);
            try {

                HttpResponse response = client.execute(request);
                HttpEntity entity = response.getEntity();
                // Reads the whole response body into memory. With no charset in Content-Type,
                // it is read as UTF-8.
                savepageHtml = EntityUtils.toString(entity, "UTF-8");

            } catch (IOException e) {
                // On failure savepageHtml stays null, which onPostExecute reports as "Try again".
                e.printStackTrace();
            }
            client.getConnectionManager().shutdown();
            return savepageHtml;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (savepageHtml == null) {
                Toast.makeText(getActivity(), "Try again", Toast.LENGTH_SHORT).show();
                return;
            }
            // Stored as UTF-8 bytes; SavePageWebView turns the blob back into a string for
            // display.
            byte[] bytearray = savepageHtml.getBytes(Charset.forName("UTF-8"));
            Log.e("saved page", bytearray.toString());
            // Title and URL are read from the fields, not from the original arguments. A returned
            // row id of -1 is treated as a failed insert.
            long rowId = dbHelper.addSavePage(title.getText().toString(), url.getText().toString(), bytearray);
            if (rowId != -1) {
                Toast.makeText(getActivity(), "Page saved successfully", Toast.LENGTH_SHORT).show();
                // Looked up by the current tab's tag before the back stack is popped, so that
                // fragment can be shown again once this one is removed.
                Fragment currentFragment = getFragmentManager().findFragmentByTag(TabUtility.getInstance().getCurrentFragmentTag());
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.popBackStack();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(NewSavePageFragment.this);
                ft.show(currentFragment);
                ft.commit();
            } else {

                Toast.makeText(getActivity(), "Try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
