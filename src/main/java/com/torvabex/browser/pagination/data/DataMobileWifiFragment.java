/*
 * Shows saved mobile and Wi-Fi data usage in megabytes. onCreateView finds the two TextViews, and
 * onActivityCreated fills them from Utility.getSavedMobileWifiData, whose result is read as an
 * array with mobile usage at index 0 and Wi-Fi usage at index 1.
 */
package com.torvabex.browser.pagination.data;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvabex.browser.R;
import com.torvabex.browser.util.Utility;

public class DataMobileWifiFragment extends Fragment {
	
    public static DataMobileWifiFragment newInstance() {
        return new DataMobileWifiFragment();
    }
	
    private LinearLayout linearLayout;
    private TextView mobileDataUsageTv;
    private TextView wifiDataUsageTv;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_data_mobile_wifi, container, false);
		
		mobileDataUsageTv = (TextView)view.findViewById(R.id.mobiledatausage);
		wifiDataUsageTv = (TextView)view.findViewById(R.id.wifidatausage);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		double data[] = Utility.getSavedMobileWifiData(getActivity());
		// Joining a double to a string uses Java's default double text with no rounding, so 12.5
		// becomes "12.5 MB" and 3 becomes "3.0 MB".
		String mobileData = data[0] + " MB";
		String wifiData = data[1] + " MB";
		
		mobileDataUsageTv.setText(mobileData);
		wifiDataUsageTv.setText(wifiData);
		
		Log.v("Marlo"," Data usage  Mobile="+data[0]+" WIFI="+data[1]);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

}
