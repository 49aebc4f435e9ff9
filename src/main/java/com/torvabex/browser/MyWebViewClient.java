package com.torvabex.browser;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvabex.browser.db.DBHelper;
import com.torvabex.browser.util.Utility;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/**
 * WebViewClient of a browser tab. It reports page starts and finishes to the tab, hands links to
 * other apps to the current tab, and answers blocked requests with nothing while ads are hidden.
 */
public class MyWebViewClient extends WebViewClient {

	/**
	 * Page events of one tab.
	 */
	public interface WebviewStatus {
		boolean onPageLoadStarted(String url);

		void onPageLoadFinished(String url);
	}

	private Activity activity;
	private WebviewStatus webviewStatus;

	public MyWebViewClient(Activity activity, WebviewStatus webviewStatus) {
		this.activity = activity;
		this.webviewStatus = webviewStatus;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		webviewStatus.onPageLoadStarted(url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		webviewStatus.onPageLoadFinished(url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The current tab decides: it opens another app for the url, or lets the page load here.
		FragmentManager man = Utility.getFragmentManager();
		BrowserFragment frag = (BrowserFragment) man.findFragmentByTag(TabUtility.getInstance()
				.getCurrentFragmentTag());
		return frag.startActivityForUrl(url);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		SharedPreferences preferences = activity.getSharedPreferences("mybrowser.amvrin.spf",
				Context.MODE_PRIVATE);
		// "ads" true means ads are hidden.
		if (preferences.getBoolean("ads", false)) {
			DBHelper dbHelper = DBHelper.getInstance(activity).open();
			ArrayList<String> blockUrls = dbHelper.getBlockURL();
			if (blockUrls != null) {
				for (String keyword : blockUrls) {
					if (url.contains(keyword)) {
						dbHelper.addblockAds(keyword, url);
						return new WebResourceResponse("text/plain", "UTF-8",
								new ByteArrayInputStream(new byte[0]));
					}
				}
			}
		}
		return null;
	}
}
