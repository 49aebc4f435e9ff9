/*
 * Hosts a private-browsing WebView in an Activity. onCreate loads the stored home page and wires
 * the URL box, popup menu, download prompt, fling navigation and a quick-return header that slides
 * with page scroll. The scroll callback and AnimationQuickView share mState, mMinRawY and
 * mQuickReturnHeight to decide where the header sits. Page-load callbacks drive the progress bar
 * and slide the header back into view. Lifecycle methods pause and resume the WebView, clear its
 * cache and history on stop, and tear it down on destroy.
 */
package com.torvabex.browser.privatetab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torvabex.browser.R;
import com.torvabex.browser.alertDialog;
import com.torvabex.browser.privatetab.PrivateTabWebViewClient.WebviewStatus;
import com.torvabex.browser.util.Utility;

@SuppressLint("SetJavaScriptEnabled")
public class PrivateTab extends Activity {

	private CustomPrivateWebview webView;
	private ObjectAnimator tanim;
	private AutoCompleteTextView urlSearchView;
	String url;
	private ImageView ptMenu;
	SharedPreferences preferences;

	/**
	 * Header states: ONSCREEN follows the page, OFFSCREEN stays hidden while mMinRawY tracks the
	 * lowest rawY, and RETURNING slides the header in relative to mMinRawY.
	 */
	private static final int STATE_ONSCREEN = 0;
	private static final int STATE_OFFSCREEN = 1;
	private static final int STATE_RETURNING = 2;
	private ImageButton gotoTopBtn;
	private FrameLayout frameLayout;
	private View mCustomView;
	private LinearLayout videoContainer;
	private FrameLayout videoView;
	private CustomViewCallback customViewCallback;
	private MyWebChromeClient chromeClient;
	private ProgressBar mProgressBar;
	private View mQuickReturnView;
	private View mPlaceHolder;
	private int mState = STATE_ONSCREEN;
	/**
	 * Stays 0 until the global layout listener measures the header, so early scrolls treat any
	 * negative rawY as past the header.
	 */
	private int mQuickReturnHeight;
	private int mMinRawY = 0;
	private ImageButton btnStop;
	/**
	 * True while tanim runs, so AnimationQuickView ignores calls until the running animation ends.
	 */
	private boolean noAnimation = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("WEBVIEW", "PrivateTab OnCreate");

		setContentView(R.layout.privatetab);
		preferences = getSharedPreferences("mybrowser.amvrin.spf", Context.MODE_PRIVATE);

		mQuickReturnView = findViewById(R.id.pt_webheader);
		urlSearchView = (AutoCompleteTextView) findViewById(R.id.editTextUrl);
		// Suggestions appear after a single typed character.
		urlSearchView.setThreshold(1);
		urlSearchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		urlSearchView.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:
					try {
						// Returns true unless the search throws a NullPointerException, which
						// lets the key pass on. Only the key down searches.
						if (event.getAction() == KeyEvent.ACTION_DOWN)
							performSearch(urlSearchView.getText().toString());
						handled = true;
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					break;

				}
				return handled;
			}
		});
		btnStop = (ImageButton) findViewById(R.id.img_btn_stop_loading);
		btnStop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only clears the URL box; the page keeps loading.
				urlSearchView.setText("");
			}
		});
		/* fetch home page url */
		url = preferences.getString("homePageUrl", "");
		frameLayout = (FrameLayout) findViewById(R.id.pt_conatinerwebview);

		webView = (CustomPrivateWebview) findViewById(R.id.pt_webView);
		ptMenu = (ImageView) findViewById(R.id.pt_menu);
		ptMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu popup = new PopupMenu(PrivateTab.this, ptMenu);
				popup.getMenuInflater().inflate(R.menu.privatetab_main,
						popup.getMenu());
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						int id = item.getItemId();
						switch (id) {
						case R.id.pt_refresh:
							doRefersh();
							break;
						case R.id.pt_forward:
							doForward();
							break;
						case R.id.pt_exit:
							doExit();
							break;

						}
						return true;
					}
				});
				popup.show();
			}
		});
		gotoTopBtn = (ImageButton) findViewById(R.id.pt_upwebview);
		gotoTopBtn.setVisibility(View.INVISIBLE);
		Utility.setGotoTopPrivateTabButton(gotoTopBtn);
		gotoTopBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.scrollTo(0, 0);
				gotoTopBtn.setVisibility(View.INVISIBLE);
			}
		});

		mProgressBar = (ProgressBar) findViewById(R.id.progress_page_load);
		// Inflated without a parent, so its height is set here from the web_height dimension;
		// embedding it as the title bar pushes page content below the header.
		mPlaceHolder = getLayoutInflater().inflate(R.layout.web_placeholder,
				null);
		mPlaceHolder.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelSize(R.dimen.web_height)));
		webView.setEmbeddedTitleBar(mPlaceHolder);
		videoContainer = (LinearLayout) findViewById(R.id.pt_videoContainer);
		videoView = (FrameLayout) findViewById(R.id.pt_videoview);

		// A load start shows the progress bar; a finish hides and resets it, then expands the
		// header back to full view.
		webView.setWebViewClient(new PrivateTabWebViewClient(this,
				urlSearchView, new WebviewStatus() {

					@Override
					public void onPageLoadStarted() {
						setVisibility(true);
					}

					@Override
					public void onPageLoadFinished(String urls) {
						setVisibility(false);
						AnimationQuickView(webView.getScrollY(), true);
					}
				}));
		// Kept in a field so onPause can close any full-screen video through it.
		chromeClient = new MyWebChromeClient();
		webView.setWebChromeClient(chromeClient);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		webView.setGestureDetector(new GestureDetector(
				new CustomeGestureDetector()));
		webView.loadUrl(url);

		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(final String url,
					final String userAgent, String contentDisposition,
					String mimetype, long contentLength) {

				Log.v("Orvane", "Download listener: url=" + url + " user Agent="
						+ userAgent + " descritpion=" + contentDisposition
						+ " mimtype=" + mimetype + " Length=" + contentLength);
				// The Ok listener passes the captured download URL to Utility.imageDownload;
				// nothing starts before the user confirms.
				alertDialog.showDialog(PrivateTab.this, "Confirm download!",
						"Downloading file from: " + url, "Ok",
						new Dialog.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								Utility.imageDownload(PrivateTab.this, url);

							}
						}, "Cancel");

			}
		});

		webView.setOnScrollChangedCallback(new CustomPrivateWebview.OnScrollChangedCallback() {

			@Override
			public void onScroll(int l, int t) {
				// rawY is the header's top minus the scroll offset. With top 0 and height 120,
				// t=50 gives rawY -50 and the header moves up 50 while ONSCREEN; t=130 gives -130,
				// below -120, so the state turns OFFSCREEN with mMinRawY -130.
				int rawY = mQuickReturnView.getTop() - t;
				int translationY = 0;
				switch (mState) {
				// Scrolling further down lowers mMinRawY with rawY; the first upward scroll starts
				// RETURNING.
				case STATE_OFFSCREEN:
					if (rawY <= mMinRawY) {
						mMinRawY = rawY;
					} else {
						mState = STATE_RETURNING;
					}
					translationY = rawY;
					break;
				case STATE_ONSCREEN:
					if (rawY < -mQuickReturnHeight) {
						mState = STATE_OFFSCREEN;
						mMinRawY = rawY;
					}
					translationY = rawY;
					break;
				case STATE_RETURNING:
					// Height 120 and mMinRawY -500: rawY -440 gives 60-120 = -60, half shown. rawY
					// -370 gives 10, clamped to 0, and mMinRawY becomes -490 so the header stays
					// fully shown as scrolling up continues.
					translationY = (rawY - mMinRawY) - mQuickReturnHeight;
					if (translationY > 0) {
						translationY = 0;
						mMinRawY = rawY - mQuickReturnHeight;
					}
					// A positive rawY means the page is scrolled back above the header's own top,
					// so the header follows the page again.
					if (rawY > 0) {
						mState = STATE_ONSCREEN;
						translationY = rawY;
					}

					// Scrolling down far enough in RETURNING hides the header fully and restarts
					// tracking from this rawY.
					if (translationY < -mQuickReturnHeight) {
						mState = STATE_OFFSCREEN;
						mMinRawY = rawY;
					}
					break;
				}
				mQuickReturnView.setTranslationY(translationY);
			}
		});

		// The height is only known after the first layout; the listener removes itself so it runs
		// once, using the older method name below API 16.
		mQuickReturnView.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mQuickReturnHeight = mQuickReturnView.getHeight();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							mQuickReturnView.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						} else {
							mQuickReturnView.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					}
				});

	}

	/**
	 * Animates the header's y from its current translation to 0 (expand) or minus its height, only
	 * when expanding or scrolled past the header. On end it sets RETURNING and picks mMinRawY so
	 * the RETURNING formula matches: rawY minus height yields translation 0 on the next scroll,
	 * and rawY itself yields minus the height.
	 */
	private void AnimationQuickView(final int scrollY, final boolean expand) {
		if (!noAnimation) {
			if (expand || scrollY > mQuickReturnHeight) {
				noAnimation = true;
				tanim = ObjectAnimator.ofFloat(
						mQuickReturnView,
						"y",
						mQuickReturnView.getTranslationY(),
						expand ? 0 : -mQuickReturnHeight);
				tanim.setDuration(250);
				tanim.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						noAnimation = false;
						mState = STATE_RETURNING;
						if (expand) {
							int rawY = mPlaceHolder.getTop() - scrollY;
							mMinRawY = rawY - mQuickReturnHeight;
						} else {
							int rawY = mPlaceHolder.getTop() - scrollY;
							mMinRawY = rawY;
						}

					}
				});
				tanim.start();
			}

		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("WEBVIEW", "PrivateTab OnResume");
		// Resumes the WebView's work paused in onPause.
		toggleWebViewState(false);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onPause() {
		super.onPause();
		Log.d("WEBVIEW", "PrivateTab OnPause");
		// Full-screen video is closed first so the normal layout is restored before pausing.
		if (mCustomView != null) {
			chromeClient.onHideCustomView();
		}
		toggleWebViewState(true);
	}

	/** Upon stopping the tab all the histories will be deleted. **/
	@Override
	protected void onStop() {
		super.onStop();
		// Runs each time the tab leaves view; true also removes disk-cached files, and the cleared
		// history means back after returning exits the tab.
		webView.clearCache(true);
		webView.clearHistory();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Loading stops and both clients are detached before destroy, so no callbacks reach the
		// finishing activity.
		webView.stopLoading();
		webView.setWebChromeClient(null);
		webView.setWebViewClient(null);
		webView.destroy();
		finish();
		Log.d("WEBVIEW", "PrivateTab OnDestroy");
	}

	private void refreshWebView() {
		String _url = webView.getUrl();
		if (_url != null) {
			Log.d("WEBVIEW", "REFRESH : " + _url);
			urlSearchView.setText(_url);
			webView.loadUrl(_url);
		}
	}

	/* load the text as url, otherwise search it with the search engine from the share prefrence file */

	protected void performSearch(String text) {
		if (text.length() > 0) {
			// These checks use contains, not a prefix test, so a scheme anywhere in the text keeps
			// the text unchanged.
			if (text.contains("https://")) {
				url = text;

			} else if (text.contains("http://")) {
				url = text;

			} else if (text.contains("www.")) {
				url = "http://" + text;

			} else if (Character.isDigit(text.charAt(0))) {
				url = "http://" + text;

			} else {
				url = "http://" + text;
			}
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// Text that does not pass Patterns.WEB_URL after prefixing is URL-encoded and appended
			// to the stored search engine prefix, Google's query URL by default.
			if (Patterns.WEB_URL.matcher(url).matches()) {
				urlSearchView.setText(url);
				webView.loadUrl(url);
			} else {
				String _spUrl = preferences.getString("searchEngineUrl",
						"https://www.google.com/search?q=");
				String _url = _spUrl + Uri.encode(text);
				urlSearchView.setText(_url);
				webView.loadUrl(_url);
			}
		}
	}

	/**
	 * Receives WebView progress from onProgressChanged.
	 */
	public void setValue(int progress) {
		mProgressBar.setProgress(progress);
	}

	/**
	 * Hiding also resets progress to 0, so the next load starts from an empty bar.
	 */
	public void setVisibility(boolean visible) {
		if (visible) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.GONE);
			setValue(0);
		}
	}

	/**
	 * Shows full-screen content in videoView while hiding the WebView's container, and keeps the
	 * callback to tell the WebView when it closes.
	 */
	class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			customViewCallback = callback;
			videoView.addView(view);
			mCustomView = view;
			frameLayout.setVisibility(View.GONE);
			videoContainer.setVisibility(View.VISIBLE);
			videoContainer.bringToFront();
		}

		@Override
		public void onHideCustomView() {
			// Returns early when no custom view is shown, so the call from onPause and repeated
			// calls do nothing.
			if (mCustomView == null)
				return;
			videoView.removeView(mCustomView);
			mCustomView.setVisibility(View.GONE);
			mCustomView = null;
			videoContainer.setVisibility(View.GONE);
			// Lets the WebView know the full-screen view is gone so it can resume inline display.
			customViewCallback.onCustomViewHidden();
			frameLayout.setVisibility(View.VISIBLE);
		}

		public void onProgressChanged(WebView view, int progress) {
            setValue(progress);
			super.onProgressChanged(view, progress);
		}
	}

	/**
	 * Calls WebView.onPause or onResume by name through reflection; any exception is swallowed, so
	 * where the method cannot be called nothing happens.
	 */
	private void toggleWebViewState(boolean pause) {
		String methodName = pause ? "onPause" : "onResume";
		try {
			Class.forName("android.webkit.WebView")
					.getMethod(methodName, (Class[]) null).invoke(webView, (Object[]) null);
		} catch (Exception e) {
		}
	}

	/** Quits the Tab,** **/
	private void doExit() {
		finish();
	}

	/** Goes to the forward page if any. **/

	private void doForward() {
		if (webView.canGoForward()) {
			webView.goForward();
		}
	}

	/** Performs the Refresh **/

	private void doRefersh() {
		String _url = webView.getUrl();
		if (_url != null) {
			Log.d("WEBVIEW", "REFRESH : " + _url);
			urlSearchView.setText(_url);
			webView.loadUrl(_url);
		}
	}

	/**
	 * Back walks the WebView history first and leaves the tab only when there is nothing to go
	 * back to.
	 */
	public void onBackPressed() {
		try {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				super.onBackPressed();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			super.onBackPressed();
		}
	}

	/**
	 * A single-finger horizontal fling over 200 px and faster than 3000 px/s navigates;
	 * multi-touch is ignored so pinch zoom does not navigate.
	 */
	private class CustomeGestureDetector extends SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (e1 == null || e2 == null)
				return false;

			if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1)
				return false;
			try {
				// right to left swipe
				if (e1.getX() - e2.getX() > 200
						&& Math.abs(velocityX) > 3000) {
					if (webView.canGoForward()) {
						webView.goForward();
					}
					// The fling is consumed even when there is no page to move to.
					return true;
				} else if (e2.getX() - e1.getX() > 200
						&& Math.abs(velocityX) > 3000) {
					if (webView.canGoBack()) {
						webView.goBack();
					}
					return true;
				}
			} catch (Exception ex) {
			}
			return false;
		}

	}

}
