package com.torvabex.browser.pagination.speeddial;

/**
 * One speed dial entry: a page title and the domain it opens.
 */
public class SpeedDialDetail {
	private String title;
	private String domain_name;

	public SpeedDialDetail(String title, String domain_name) {
		this.title = title;
		this.domain_name = domain_name;
	}

	public String getTitle() {
		return title;
	}

	public String getDomain_name() {
		return domain_name;
	}
}
