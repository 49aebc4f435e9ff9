/*
 * Shows the analytic dashboard: inflates its layout, sets the header text, and attaches a
 * four-page adapter to a ViewPager whose tab strip uses gray indicators and black text.
 */
package com.torvabex.browser.anayticdashboard;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvabex.browser.R;

public class AnalyticDashboardFragment extends Fragment {
    private AnalyticDashboardPagerAdapter adapterViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_analyticdashboard, container, false);
        TextView tv = (TextView) v.findViewById(R.id.header_text);
        tv.setText("Analytic Dashboard");
        ViewPager vpPager = (ViewPager) v.findViewById(R.id.ad_vpPager);
        // The tab strip is looked up inside the pager, so the layout must nest it there.
        PagerTabStrip pagerTabStrip = (PagerTabStrip) vpPager.findViewById(R.id.ad_pager_header);
        pagerTabStrip.setTabIndicatorColor(Color.GRAY);
        pagerTabStrip.setTextColor(Color.BLACK);
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        adapterViewPager = new AnalyticDashboardPagerAdapter(getChildFragmentManager());
        vpPager.setAdapter(adapterViewPager);
        // With four pages, a limit of three keeps every page alive once created, whichever page is
        // shown.
        vpPager.setOffscreenPageLimit(3);
        return v;
    }
}
