/*
 * Holds the service endpoint, read once at class load from the browser.service.url system property
 * or its default, plus fixed string keys.
 */
package com.torvabex.browser.access;

public class Url {
	public static final String url = System.getProperty("browser.service.url", "http://www.browser-service.example/noadds/webs.php");
	public static final String blockWeb="blocked_website";
	public static final String blockingDate = "blocked_date";
	public static final String reportCrash = "update_crash_report";
	public static final String updateUsageStatistics = "usage_statistics";
}
