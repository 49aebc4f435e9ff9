/*
 * Turns parallel arrays of domain names and counts into rows that show each domain's share of the
 * total as text and as a progress bar. The constructor sums the counts once, and getView divides
 * each row's count by that sum, so both arrays must have the same length and order. Rows are
 * recycled through a ViewHolder kept as the view's tag.
 */
package com.torvabex.browser.pagination.analytic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvabex.browser.R;

public class AnalyticAdapter extends ArrayAdapter<String> {
	
	private String[] domainList;
	private int[] countList;
	private Context ctx;
	private int totalCount;
	
	public AnalyticAdapter(Context context, String[] domain, int[] count) {
		// Passing the domain array to the superclass makes getCount and getItem follow it, so
		// getItem returns the domain string that AnalyticFragment reads on a click.
		super(context, 0, 0, domain);
		this.domainList = domain;
		this.countList = count;
		this.ctx = context;
		this.totalCount = 0;
		for (int i : count) {
			this.totalCount += i;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.progressbar_analytic_dashboard, null, false);
			viewHolder = new ViewHolder();
			viewHolder.domainName = (TextView)convertView.findViewById(R.id.textDomainName);
			viewHolder.percentage = (TextView)convertView.findViewById(R.id.textPerecentage);
			viewHolder.pBar = (ProgressBar)convertView.findViewById(R.id.progressBar);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.domainName.setText(this.domainList[position]);
		
		// Multiplying before dividing keeps small shares from dropping to zero, and integer
		// division truncates: counts 30 and 10 give a total of 40 and rows of 75 and 25, while 1
		// of 3 gives 33.
		int percentage = this.countList[position]*100/this.totalCount;
		
		viewHolder.percentage.setText(percentage + "%");
		
		viewHolder.pBar.setProgress(percentage);
		
		return convertView;
	}
	

	protected class ViewHolder {
		protected TextView domainName;
		protected TextView percentage;
		protected ProgressBar pBar;
	}

}
