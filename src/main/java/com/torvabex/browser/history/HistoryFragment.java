/*
 * Shows browsing history with data usage per day, and opens a chosen entry in the current tab.
 * onCreate first updates today's usage total in shared preferences. It then reads every history
 * row from DBHelper into three parallel lists, converting each timestamp with
 * Utility.sqliteDateToAppDate. onActivityCreated hands the lists and the stored total to
 * HistoryCustomAdapter. A tap sends the URL through iOpenUrl, pops the back stack, removes this
 * fragment and shows the current tab's fragment.
 */
package com.torvabex.browser.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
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
import java.util.Locale;

public class HistoryFragment extends Fragment {

    ArrayList<String> title;
    ArrayList<String> url;
    ArrayList<String> datetime;
    DBHelper dbHelper;
    IOpenUrl iOpenUrl;
    private DrawerLayout mDrawerLayout;
    private SharedPreferences preferences;
    ListView listView;
    public HistoryFragment(IOpenUrl iOpenUrl) {
        this.iOpenUrl = iOpenUrl;
    }

    /** Used when the system recreates this list; onCreate then takes the current tab as iOpenUrl. */
    public HistoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This preferences file holds "previousdataUsage", which totalDataUsage reads, and
        // "currentDateDataUsage", which totalDataUsage writes and onActivityCreated reads.
        preferences = this.getActivity().getSharedPreferences("mybrowser.amvrin.spf", Context.MODE_PRIVATE);
        dbHelper= DBHelper.getInstance(this.getActivity()).open();
        // The fragment found under the current tab's tag must implement IOpenUrl, or the cast
        // throws ClassCastException.
        if (iOpenUrl == null)
            iOpenUrl = (IOpenUrl) getFragmentManager().findFragmentByTag(TabUtility.getInstance().getCurrentFragmentTag());

        /** Data Usage Code starts here */

        totalDataUsage();

        /** Data Usage Code Ends here */

        title=new ArrayList<>();
        url=new ArrayList<>();
        datetime=new ArrayList<>();

        // Each row adds one entry at the same index to each list, keeping them parallel for the
        // adapter. The _domain column goes into title, which the adapter hides. The cursor is
        // closed in both non-null branches. A null or empty cursor leaves the lists empty.
        Cursor cursor= dbHelper.getAllHistory();
        if(cursor!=null && cursor.getCount()>0) {

            Log.d("WEBVIEW","History Cursor Count : "+String.valueOf(cursor.getCount()));

            if (cursor.moveToFirst()) {
                do {

                    String _title = cursor.getString(cursor.getColumnIndexOrThrow("_domain"));
                    String _datetime = cursor.getString(cursor.getColumnIndexOrThrow("_datetime"));
                    String _url = cursor.getString(cursor.getColumnIndexOrThrow("_url"));

                    title.add(_title);
                    url.add(_url);
                    datetime.add(Utility.sqliteDateToAppDate(_datetime));

                } while (cursor.moveToNext());
            }
            cursor.close();

        }else if(cursor!=null){
            Log.d("WEBVIEW","History Cursor Count : ) "+String.valueOf(cursor.getCount()));
            cursor.close();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_allhistory, container, false);
        listView = (ListView) rootView.findViewById(R.id.list_history);
        // With no history rows, the list shows this empty view instead.
        listView.setEmptyView(rootView.findViewById(R.id.empty));

        TextView title = (TextView)rootView.findViewById(R.id.header_text);
        title.setText("History");
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utility.setTitleActionBar(getActivity(), true, "History");

        // totalDataUsage has already run in onCreate, so this key is normally present. The default
        // "0" still parses in the adapter and would show as "0 KB".
        String cDataUsage= preferences.getString("currentDateDataUsage","0");

        HistoryCustomAdapter adapter= new HistoryCustomAdapter(this.getActivity(), title, url,datetime,cDataUsage);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                iOpenUrl.openSelectedUrl(url.get(position));

                // The tab fragment is looked up before the back stack is popped. The following
                // transaction removes this list and shows that fragment, so the opened URL is
                // visible.
                Fragment fragment = getFragmentManager().findFragmentByTag(TabUtility.getInstance().getCurrentFragmentTag());
                FragmentManager fm = getFragmentManager();
                fm.popBackStack();

                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(HistoryFragment.this);
                ft.show(fragment);
                ft.commit();
            }
        });
    }

    @Override
    public void onDetach(){
        super.onDetach();
        Utility.setTitleActionBar(getActivity(),false,"");
    }

    /**
     * Today's total is the DB figure for today plus the growth of the usage counter since
     * "previousdataUsage". With counter 12.5, previous 10.0 and DB 1.2, the total is 1.2 + 2.5 =
     * 3.7, stored as "3.70 MB". "previousdataUsage" is only read here, so repeated calls with an
     * unchanged counter store the same total. Each value goes through Double.parseDouble, which
     * throws on text that is not numeric.
     */
    private void totalDataUsage(){
        String currentDataUsage=Utility.getDataUsage(this.getActivity());
        String preDataUsage=preferences.getString("previousdataUsage","0");

        double _currentDataUsage= Double.parseDouble(currentDataUsage);
        double _preDataUsage=Double.parseDouble(preDataUsage);
        double difference=_currentDataUsage-_preDataUsage;

        String tDataUsage = dbHelper.getDataUsage(Utility.getDateTime());

        Log.d("WEBVIEW","DATA USAGE from DB: "+tDataUsage);

        double _ttlDataUsage= Double.parseDouble(tDataUsage);
        double total=_ttlDataUsage+difference;

        // Stored with a '.' decimal separator so it can be parsed back with Double.parseDouble
        String totalMB= String.format(Locale.US, "%.2f", total)+" MB";

        Log.d("WEBVIEW","DATA USAGE Total : "+totalMB);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("currentDateDataUsage",totalMB);
        editor.commit();
    }
}
