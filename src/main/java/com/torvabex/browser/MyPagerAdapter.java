package com.torvabex.browser;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torvabex.browser.pagination.speeddial.SpeedDialFragment;

public class MyPagerAdapter extends FragmentPagerAdapter {

	/**
	 * NUM_ITEMS must not exceed pageTitle's length, because getPageTitle indexes the array
	 * directly.
	 */
	private int NUM_ITEMS = 1;
	private String[] pageTitle = { "Speed Dial" };

	public MyPagerAdapter(FragmentManager fragmentManager) {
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

		SpeedDialFragment sdf = null;
		switch (position) {
		case 0:

			sdf = SpeedDialFragment.newInstance();

			break;

		default:
			break;
		}
		// Only position 0 has a page, and other positions return null. getCount keeps them
		// unreachable while NUM_ITEMS is 1.
		return sdf;
	}

	// Returns the page title for the top indicator
	@Override
	public CharSequence getPageTitle(int position) {
		return pageTitle[position];
	}

}
