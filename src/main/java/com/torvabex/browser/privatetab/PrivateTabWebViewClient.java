package com.torvabex.browser.privatetab;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;

/**
 * WebViewClient of the private tab. It shows the loading url in the address field and reports
 * page starts and finishes; it records nothing.
 */
public class PrivateTabWebViewClient extends WebViewClient {

	/**
	 * Page events of the private tab.
	 */
	public interface WebviewStatus {
		void onPageLoadStarted();

		void onPageLoadFinished(String url);
	}

	private AutoCompleteTextView urlSearchView;
	private WebviewStatus webviewStatus;

	public PrivateTabWebViewClient(Context context, AutoCompleteTextView urlSearchView,
			WebviewStatus webviewStatus) {
		this.urlSearchView = urlSearchView;
		this.webviewStatus = webviewStatus;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		urlSearchView.setText(url);
		webviewStatus.onPageLoadStarted();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		webviewStatus.onPageLoadFinished(url);
	}
}
