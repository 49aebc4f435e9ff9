/*
 * Supplies the dashboard's four pages in fixed order, creating each page fragment through its own
 * factory and labelling it from a parallel title array.
 */
package com.torvabex.browser.anayticdashboard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torvabex.browser.pagination.analytic.AnalyticFragment;
import com.torvabex.browser.pagination.data.DataMobileWifiFragment;
import com.torvabex.browser.pagination.mostblockads.MostBlockAdsFragment;
import com.torvabex.browser.pagination.mostvisited.MostVisitedFragment;

public class AnalyticDashboardPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must equal the title array length and the cases in getItem, or getPageTitle or getItem fails
     * for the extra positions.
     */
    private int NUM_ITEMS = 4;

    private String pageTitle[] = new String[]{"Most Visited", "Analytic Dashboard", " Blocked Ads Count", "Data Analysis"};

    public AnalyticDashboardPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment stored for the position, so
        // the factories are not called on every swipe.
        switch (position) {
            case 0:
                return MostVisitedFragment.newInstance();

            case 1:
                return AnalyticFragment.newInstance();

            case 2:
                return MostBlockAdsFragment.newInstance();

            case 3:
                return DataMobileWifiFragment.newInstance();
        }
        // Positions outside zero to three yield null.
        return null;

    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitle[position];
    }

}
