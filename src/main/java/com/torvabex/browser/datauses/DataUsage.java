package com.torvabex.browser.datauses;

/**
 * One row of the data usage list: its date label and its usage text.
 */
public class DataUsage {
	private String date;
	private String dataUsage;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDataUsage() {
		return dataUsage;
	}

	public void setDataUsage(String dataUsage) {
		this.dataUsage = dataUsage;
	}
}
