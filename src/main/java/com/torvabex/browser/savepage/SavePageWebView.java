/*
 * Shows one saved page's HTML, passed in as a byte array argument, in a WebView set up for reading
 * only. JavaScript is off, pinch zoom works without on-screen controls, the page is fitted to the
 * screen width, and links do not navigate.
 */
package com.torvabex.browser.savepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvabex.browser.R;

public class SavePageWebView extends Fragment {

    private WebView myWebView;
    private String html;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        byte[] _html = getArguments().getByteArray("_html");
        // The "_html" argument must be present. It is decoded with the platform default charset,
        // which on Android is UTF-8, matching how NewSavePageFragment encoded it.
        html = new String(_html);
        Log.e("saved page", html);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.savepagewebview, container, false);
        myWebView = (WebView) rootview.findViewById(R.id.webView_savePage);
        myWebView.setFilterTouchesWhenObscured(false);
        myWebView.setFocusableInTouchMode(false);
        myWebView.setFocusable(false);
        myWebView.setClickable(false);
        WebSettings webSettings = myWebView.getSettings();
        // Built-in zoom enables pinch gestures, and the next line hides the on-screen buttons.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(false);
        webSettings.setSupportMultipleWindows(false);
        // Wide viewport with overview mode lays the page out at its own width and then zooms out
        // to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // With a base URL the markup is taken as it is, so "#" and "%" in it stay text.
        myWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        myWebView.setWebViewClient(new WebViewClient() {

            // Links inside a saved page are not followed
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true marks the navigation as handled, so the WebView loads nothing
                // new.
                return true;
            }
        });

        return rootview;
    }
}
