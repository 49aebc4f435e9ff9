/*
 * Builds the data usage screen. Stored usage records are read from the database, formatted as KB
 * or MB, sorted newest first, optionally topped with a live "Current session" row, and shown under
 * a "Total Usage" header. The cursor is fetched in onCreate but read in onActivityCreated, after
 * onCreateView has found the ListView. A menu action wipes the stored records and saves the
 * current usage reading in preferences as the new baseline that later session figures are measured
 * from.
 */
package com.torvabex.browser.datauses;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvabex.browser.R;
import com.torvabex.browser.db.DBHelper;
import com.torvabex.browser.util.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DataUsesFragment extends Fragment {
	private DBHelper dbHelper;
	private Cursor cur;
	private ListView listDataUsage;
	private List<DataUsage> dataUsageList;
	/**
	 * This must match the format of the stored _datetime strings, because the comparator below
	 * parses them with it.
	 */
	private SimpleDateFormat dateFormatter = new SimpleDateFormat(
			"d-MMM-yy hh:mm a");
	private AdapterDataUsages adapter;
	private View header;
	private SharedPreferences preferences;

	/**
	 * Compares rhs to lhs, so sorting puts the latest date first. If either date fails to parse,
	 * the pair counts as equal.
	 */
	Comparator<DataUsage> dataSort = new Comparator<DataUsage>() {
		@Override
		public int compare(DataUsage lhs, DataUsage rhs) {
			int i = 0;
			try {
				Date dateRhs = dateFormatter.parse(rhs.getDate());
				Date dateLHS = dateFormatter.parse(lhs.getDate());
				i = dateRhs.compareTo(dateLHS);

			} catch (ParseException e) {
				e.printStackTrace();
			}
			return i;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbHelper = DBHelper.getInstance(getActivity()).open();
		preferences = getActivity().getSharedPreferences("mybrowser.amvrin.spf", Context.MODE_PRIVATE);
		cur = dbHelper.getDataUsageHistory();
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		getActivity().getMenuInflater().inflate(R.menu.datausagemenu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.m_datausage_delete:
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Do you want to clear data usage?");
			builder.setCancelable(false);
			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dbHelper.deleteAllDataUsageHistory();
							dataUsageList.clear();
							adapter.notifyDataSetChanged();
							listDataUsage.removeHeaderView(header);
							String currentDataUsage = Utility
									.getDataUsage(getActivity());
							SharedPreferences.Editor editor = preferences.edit();
							// Saving the current reading as the baseline makes the next "Current
							// session" difference start again from zero.
							editor.putString("previousdataUsage", currentDataUsage);
							editor.commit();
						}
					});
			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_data_uses, container,
				false);
		listDataUsage = (ListView) view.findViewById(R.id.listVDataUsages);
		listDataUsage.setEmptyView(view.findViewById(R.id.empty));
		TextView tv_header = (TextView) view.findViewById(R.id.header_text);
		tv_header.setText("Data Usage");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Utility.setTitleActionBar(getActivity(), true, "Data Usage");

		if (cur != null) {
			dataUsageList = new ArrayList<DataUsage>();
			cur.moveToFirst();

			// Each record's _datausage is parsed as a number of megabytes and added to this
			// running total before it is formatted.
			double totalUsage = 0;
			for (int i = 0; i < cur.getCount(); i++) {
				DataUsage dataUsagePojo = new DataUsage();
				dataUsagePojo
						.setDate(cur.getString(cur.getColumnIndex("_datetime")));
				double difference = Double.parseDouble(cur.getString(cur
						.getColumnIndex("_datausage")));

				totalUsage += difference;

				double d = difference * 1024.0;

				// Values under 1000 KB show as whole KB, e.g. 0.5 becomes 512 KB. Values above
				// 1024 KB show as MB with two decimals, e.g. 2.3456 becomes 2.35 MB. The gap
				// between them, e.g. 0.99 giving 1013.76 KB, shows as 1.00 MB.
				if (d < 1000) {
					String totalKB = String.valueOf((int) d) + " KB";
					dataUsagePojo.setDataUsage(totalKB);
				} else if (d > 1024) {
					String totalMB = String.format("%.2f", difference) + " MB";
					dataUsagePojo.setDataUsage(totalMB);
				} else {
					String totalMB = "1.00 MB";
					dataUsagePojo.setDataUsage(totalMB);
				}

				dataUsageList.add(dataUsagePojo);
				cur.moveToNext();
			}
			cur.close();
			// Sorting happens before the session row is inserted at index 0, so that row stays on
			// top and is never passed to the date parser.
			Collections.sort(dataUsageList, dataSort);

			// A session row is considered only when getAllHistory returns rows. Its size is the
			// current reading minus the saved baseline, which defaults to 0, e.g. 12.5 minus 10.0
			// gives 2.50 MB.
			Cursor cursor = dbHelper.getAllHistory();
			if (cursor != null && cursor.getCount() > 0) {
				String currentDataUsage = Utility.getDataUsage(getActivity());
				String preDataUsage = preferences.getString("previousdataUsage", "0");

				double _currentDataUsage = Double.parseDouble(currentDataUsage);
				double _preDataUsage = Double.parseDouble(preDataUsage);
				double difference = _currentDataUsage - _preDataUsage;

				// The difference joins the total even when it is negative, but a row is shown only
				// when it is above zero.
				totalUsage += difference;

				if (difference != 0) {
					double d = difference * 1024.0;
					String totalMB = "";
					if (d < 1000) {
						totalMB = String.valueOf((int) d) + " KB";
					} else if (d > 1024) {
						totalMB = String.format("%.2f", difference) + " MB";
					} else {
						totalMB = "1.00 MB";
					}
					if (difference > 0) {
						DataUsage dataUsagePojo = new DataUsage();
						dataUsagePojo.setDate("Current session");
						dataUsagePojo.setDataUsage(totalMB);
						dataUsageList.add(0, dataUsagePojo);
					}
				}
			}
			if (cursor != null)
				cursor.close();

			header = getActivity().getLayoutInflater().inflate(
					R.layout.list_item_datauses, null);

			// Totals under 1 MB switch to whole KB, e.g. 0.25 gives 256 KB.
			String usages = String.format("%.2f", totalUsage) + " MB";
			if (totalUsage < 1) {
				double d = totalUsage * 1024.0;
				usages = String.valueOf((int) d) + " KB";
			}
			
			// The header is added only for a positive total, and before setAdapter, which older
			// ListView versions require for header views.
			if(totalUsage > 0){
				((TextView) header.findViewById(R.id.textUses)).setText(usages);
				((TextView) header.findViewById(R.id.textDate))
						.setText("Total Usage");
	
				listDataUsage.addHeaderView(header);
			}
			adapter = new AdapterDataUsages(getActivity(), dataUsageList);
			listDataUsage.setAdapter(adapter);

		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Utility.setTitleActionBar(getActivity(), false, "");
	}
}
