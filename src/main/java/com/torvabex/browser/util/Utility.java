package com.torvabex.browser.util;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.Toast;

import com.torvabex.browser.db.DBHelper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared helpers: dates in the app's formats, data usage readings, site icon folder, downloads,
 * network state and the action bar title.
 */
public class Utility {

	/**
	 * The app's date: the per-day key of the dataUsage table and the history section header.
	 */
	private static final String APP_DATE_FORMAT = "dd-MMM-yyyy";
	/**
	 * The form CURRENT_TIMESTAMP stores, in UTC.
	 */
	private static final String SQLITE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static FragmentManager fragmentManager;
	private static ImageButton gotoTopPrivateTabButton;

	public static void setFragmentManager(FragmentManager manager) {
		fragmentManager = manager;
	}

	public static FragmentManager getFragmentManager() {
		return fragmentManager;
	}

	public static void setGotoTopPrivateTabButton(ImageButton button) {
		gotoTopPrivateTabButton = button;
	}

	public static ImageButton getGotoTopPrivateTabButton() {
		return gotoTopPrivateTabButton;
	}

	/**
	 * This app's traffic since boot, received plus sent, in MB, e.g. "12.34".
	 */
	public static String getDataUsage(Context context) {
		int uid = context.getApplicationInfo().uid;
		long bytes = Math.max(TrafficStats.getUidRxBytes(uid), 0)
				+ Math.max(TrafficStats.getUidTxBytes(uid), 0);
		return String.format(Locale.US, "%.2f", bytes / (1024.0 * 1024.0));
	}

	public static String getDateTime() {
		return new SimpleDateFormat(APP_DATE_FORMAT).format(new Date());
	}

	/**
	 * A UTC "yyyy-MM-dd HH:mm:ss" as a local date in the format of getDateTime, or the text as it
	 * is when it doesn't parse.
	 */
	public static String sqliteDateToAppDate(String sqliteDate) {
		SimpleDateFormat utc = new SimpleDateFormat(SQLITE_DATE_FORMAT, Locale.US);
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return new SimpleDateFormat(APP_DATE_FORMAT).format(utc.parse(sqliteDate));
		} catch (ParseException e) {
			e.printStackTrace();
			return sqliteDate;
		}
	}

	public static String getTime() {
		return new SimpleDateFormat("d-MMM-yy hh:mm a").format(new Date());
	}

	public static String getCurrentDateTime() {
		return getCalculatedDateTime(0);
	}

	/**
	 * Now plus the given days (negative goes back), as UTC "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getCalculatedDateTime(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, days);
		SimpleDateFormat utc = new SimpleDateFormat(SQLITE_DATE_FORMAT, Locale.US);
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		return utc.format(calendar.getTime());
	}

	/**
	 * Folder of the site icons, saved as "<domain>.jpg".
	 */
	public static String getImagePath(Context context) {
		return new File(context.getFilesDir(), "images").getPath();
	}

	public static void deleteDirectory(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDirectory(child);
			}
		}
		file.delete();
	}

	/**
	 * Hands the url to DownloadManager, saving it in the public Downloads folder.
	 */
	public static void imageDownload(Context context, String url) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
				URLUtil.guessFileName(url, null, null));
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		manager.enqueue(request);
		Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Type name of the active network, e.g. "WIFI" or "MOBILE"; empty without one.
	 */
	public static String getConnectNetworkName(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info == null ? "" : info.getTypeName();
	}

	/**
	 * Records the reading and adds what was used since the previous reading to the total of the
	 * network it came through.
	 */
	public static void saveMobileWifiData(Context context, String name, String dataUsage) {
		DBHelper.getInstance(context).open().insertDataMobileWifiData(dataUsage, name);

		SharedPreferences preferences = context.getSharedPreferences("mybrowser.amvrin.spf",
				Context.MODE_PRIVATE);
		double current = Double.parseDouble(dataUsage);
		double grown = current
				- Double.parseDouble(preferences.getString("lastMobileWifiReading", "0"));
		String key = "WIFI".equalsIgnoreCase(name) ? "wifiData" : "mobileData";
		SharedPreferences.Editor editor = preferences.edit();
		if (grown > 0) {
			double total = Double.parseDouble(preferences.getString(key, "0")) + grown;
			editor.putString(key, String.valueOf(total));
		}
		editor.putString("lastMobileWifiReading", dataUsage);
		editor.commit();
	}

	/**
	 * {mobile MB, Wi-Fi MB}.
	 */
	public static double[] getSavedMobileWifiData(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("mybrowser.amvrin.spf",
				Context.MODE_PRIVATE);
		return new double[] { Double.parseDouble(preferences.getString("mobileData", "0")),
				Double.parseDouble(preferences.getString("wifiData", "0")) };
	}

	public static boolean isConnectingToInternet(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}

	/**
	 * Shows the activity's action bar with the title, or hides it.
	 */
	public static void setTitleActionBar(Activity activity, boolean show, String title) {
		ActionBar actionBar = activity.getActionBar();
		if (actionBar == null) {
			return;
		}
		if (show) {
			actionBar.setTitle(title);
			actionBar.show();
		} else {
			actionBar.hide();
		}
	}
}
