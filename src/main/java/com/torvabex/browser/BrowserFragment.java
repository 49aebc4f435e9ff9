/*
 * Hosts one browser tab: a WebView inside a pull-to-refresh container, with an address bar that
 * slides away and returns as the page scrolls, a progress bar, and buttons for the drawer menu,
 * the tab switcher and jumping back to the top. onCreate reads the shared preferences and opens
 * the database, and onCreateView then uses both to fill the address suggestions and configure the
 * WebView; while only one tab exists it also loads the URL of the launching intent. Page events
 * from the WebView and chrome clients flow back into the address bar, the tab name kept by
 * TabUtility, the progress bar, full-screen video and the saved site icon with its history rows.
 * Lifecycle callbacks pause, resume and finally destroy the WebView, after which it must not be
 * used.
 */
package com.torvabex.browser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvabex.browser.access.JSONCallBack;
import com.torvabex.browser.blockunblockurl.UrlObject;
import com.torvabex.browser.db.DBHelper;
import com.torvabex.browser.quicksearchurl.AdapterQuickSearchUrl;
import com.torvabex.browser.util.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrowserFragment extends Fragment implements IOpenUrl, JSONCallBack {

	/**
	 * Set as the WebView's embedded title bar with the web_height dimension, so page content
	 * starts below the overlaid header; its top is the origin for scroll positions when a header
	 * animation ends.
	 */
	private View mPlaceHolder;
	private LinearLayout videoContainer;

	private FrameLayout videoView;
	private FrameLayout frameLayout;

	/**
	 * Lowest header position reached while offscreen; in STATE_RETURNING the header's translation
	 * is measured from this value.
	 */
	private int mMinRawY = 0;
	/**
	 * Holds one of the three STATE_ constants below; onScroll moves between them and the end of a
	 * header animation sets STATE_RETURNING.
	 */
	private int mState = 0;
	private ObjectAnimator tanim;
	private View mQuickReturnView;
	/**
	 * Measured once on the header's first layout; until then it is 0, so the scroll thresholds
	 * compare against zero.
	 */
	private int mQuickReturnHeight;
	private static final int STATE_ONSCREEN = 0;
	private static final int STATE_OFFSCREEN = 1;
	private static final int STATE_RETURNING = 2;

	private AutoCompleteTextView mHeaderUri;

	private ProgressBar mProgressBar;
	private CustomWebview myWebView;
	SwipeRefreshLayout mySwipeRefreshLayout;
	private TextView tvTabsCount;

	Intent intent;
	private Uri data;
	String url;
	/**
	 * True while a header animation runs, so AnimationQuickView starts no second animation until
	 * onAnimationEnd clears it.
	 */
	private boolean noAnimation = false;

	private ImageView btnMenu;
	private RelativeLayout btnTabs;
	private ImageView btnRefresh;
	private ImageView btnStop;
	private MyPagerAdapter adapterViewPager;
	protected int selectedID;
	/**
	 * Supplied by the WebView when full-screen content is shown; onHideCustomView must call it
	 * once the view is removed.
	 */
	private WebChromeClient.CustomViewCallback customViewCallback;
	private View mCustomView;
	private MyWebChromeClient chromeClient;

	IOpenUrl iOpenUrl;
	/**
	 * Set in onCreate only when the first tab's launching intent carries data, and consumed once
	 * in onCreateView.
	 */
	boolean intentopenUrl = false;

	/*
	 * whether this tab loads the home page url into the webview on its own
	 */
	boolean isWebviewLoadUrl;
	/**
	 * Key under which TabUtility stores this tab's name; both page callbacks rename the tab
	 * through it.
	 */
	private String tag;
	private ImageButton gotoTopBtn;
	private DrawerLayout mDrawerLayout;

	/**
	 * The framework uses this constructor when it recreates the fragment; such an instance has
	 * isWebviewLoadUrl false, so it loads no home page by itself.
	 */
	public BrowserFragment() {
		// Required empty public constructor
	}

	/*
	 * constructor used when creating a tab with its tag
	 */
	public BrowserFragment(boolean isWebviewLoadUrl, String fragtag) {
		// A tab made here loads the home page in onCreateView only when isWebviewLoadUrl is true.
		this.isWebviewLoadUrl = isWebviewLoadUrl;
		tag = fragtag;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("WEBVIEW", "In onCreate Fragment");
		// The activity's fragment manager is handed to Utility before any view or callback of this
		// tab runs.
		Utility.setFragmentManager(getActivity().getSupportFragmentManager());
		/*
		 * check whether the browser is accessed from intent only or not if yes then open the intent url in webview else
		 * skip that code
		 */
		if (TabUtility.getInstance().getFragmentTag().size() == 1) {

			// Only while exactly one tab is registered is the launching intent examined, so later
			// tabs do not reopen its URL.
			intent = getActivity().getIntent();
			data = intent.getData();
			if (data != null) {
				intentopenUrl = true;
			}

		}
		iOpenUrl = BrowserFragment.this;
		// The tab's tag is also the tag it was added under, which a recreated fragment keeps.
		tag = getTag();
		Log.d("WEBVIEW", "In Browser Fragment : " + TabUtility.getInstance().getCurrentFragmentTag());
		// preferences must be set here because onCreateView reads "media" and "homePageUrl" from
		// it.
		preferences = getActivity().getSharedPreferences("mybrowser.amvrin.spf", Context.MODE_PRIVATE);
		// onCreateView's quickSearchUrl reads its suggestions through this helper, so it has to be
		// open before the view is built.
		dbHelper = DBHelper.getInstance(getActivity()).open();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main, container, false);
		mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
		frameLayout = (FrameLayout) rootView.findViewById(R.id.conatinerwebview);
		myWebView = (CustomWebview) rootView.findViewById(R.id.bf_webView);

		ViewPager vpPager = (ViewPager) rootView.findViewById(R.id.vpPager);
		PagerTabStrip pagerTabStrip = (PagerTabStrip) vpPager.findViewById(R.id.pager_header);
		pagerTabStrip.setTabIndicatorColor(Color.GRAY);
		pagerTabStrip.setTextColor(Color.BLACK);

		mySwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);

		adapterViewPager = new MyPagerAdapter(getChildFragmentManager());
		vpPager.setAdapter(adapterViewPager);
		// Keeps up to three pages on each side of the current one alive instead of rebuilding them
		// on every swipe.
		vpPager.setOffscreenPageLimit(3);

		mQuickReturnView = rootView.findViewById(R.id.webheader);
		mHeaderUri = (AutoCompleteTextView) rootView.findViewById(R.id.editTextUrl);
		mHeaderUri.setThreshold(1); // this will start working from first character
		// keyboard suited for entering urls
		mHeaderUri.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

		// Both key events of Enter are consumed so the text view does not handle Enter itself; if
		// performSearch throws NullPointerException, result stays false and the event passes on.
		mHeaderUri.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					try {
						// Enter's key up is taken too, but only its key down searches.
						if (event.getAction() == KeyEvent.ACTION_DOWN)
							performSearch(mHeaderUri.getText().toString());
						result = true;
					} catch (NullPointerException e) {

						e.printStackTrace();
					}
				}
				return result;
			}
		});
		// Pull-to-refresh stays off until the first search from the address bar, where
		// performSearch enables it.
		mySwipeRefreshLayout.setEnabled(false);
		// set the padding only for 19 and above
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The spinner starts at offset 0 and comes to rest 120 px down, below the header.
			mySwipeRefreshLayout.setProgressViewOffset(false, 0, 120);
		}

		// listener
		mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				myWebView.reload();
			}
		});

		// Icons are stored in the app's private "icons" directory; the database is closed again in
		// onDestroy.
		WebIconDatabase.getInstance().open(getActivity().getDir("icons", Context.MODE_PRIVATE).getPath());

		// Runs after mHeaderUri is found and needs the dbHelper opened in onCreate.
		quickSearchUrl();
		tvTabsCount = (TextView) rootView.findViewById(R.id.tvTabCount);

		btnMenu = (ImageView) rootView.findViewById(R.id.img_btn_menu);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(Gravity.END);
			}
		});

		btnTabs = (RelativeLayout) rootView.findViewById(R.id.rel_layout);
		btnTabs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The drawer is locked closed while the tab list shows; in one transaction this
				// tab is hidden by its current tag and the all-tabs fragment is shown.
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

				FragmentManager man = getFragmentManager();
				FragmentTransaction transaction = man.beginTransaction();
				String tagToHide = TabUtility.getInstance().getCurrentFragmentTag();
				transaction.hide(man.findFragmentByTag(tagToHide));
				transaction.show(man.findFragmentByTag(AllTabsFragment.TAG));
				transaction.commit();
			}
		});

		btnStop = (ImageButton) rootView.findViewById(R.id.img_btn_stop_loading);
		btnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHeaderUri.setText("");

			}
		});
		btnRefresh = (ImageButton) rootView.findViewById(R.id.img_btn_reload);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_page_load);
		mPlaceHolder = inflater.inflate(R.layout.web_placeholder, null);
		mPlaceHolder
				.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, getResources()
						.getDimensionPixelSize(R.dimen.web_height)));
		myWebView.setEmbeddedTitleBar(mPlaceHolder);
		videoContainer = (LinearLayout) rootView.findViewById(R.id.bf_videoContainer);
		videoView = (FrameLayout) rootView.findViewById(R.id.bf_videoview);

		// At page start the progress bar appears, the URL goes into the address bar with the
		// cursor at its end, the tab is renamed and the suggestion list closes.
		myWebView.setWebViewClient(new MyWebViewClient(getActivity(), new MyWebViewClient.WebviewStatus() {

			@Override
			public boolean onPageLoadStarted(String urls) {
				setVisibility(true);
				mHeaderUri.setText(urls);
				mHeaderUri.setSelection(mHeaderUri.getText().length()); // Set Cursor At End

				TabUtility.getInstance().updateFragmentTabName(tag, urls);

				mHeaderUri.dismissDropDown();

				return false;
			}

			@Override
			public void onPageLoadFinished(String urls) {
				// At page end the bar is hidden and reset to 0, a running refresh spinner stops,
				// the tab takes the final URL and the header animates fully back into view.
				setVisibility(false);
				if (mySwipeRefreshLayout.isRefreshing()) {
					mySwipeRefreshLayout.setRefreshing(false);
				}
				TabUtility.getInstance().updateFragmentTabName(tag, urls);

				AnimationQuickView(myWebView.getScrollY(), true);
				mHeaderUri.dismissDropDown();
			}
		}));
		chromeClient = new MyWebChromeClient();
		myWebView.setWebChromeClient(chromeClient);
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setBuiltInZoomControls(true);// supports zoom

		webSettings.setDisplayZoomControls(false);
		// Enable Javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportMultipleWindows(false);

		// use wide viewport
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		// default cache behaviour
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// The "media" preference, default true, decides whether images load; refreshWebView
		// applies it again later.
		if (preferences.getBoolean("media", true)) {
			webSettings.setLoadsImagesAutomatically(true);
		} else {
			webSettings.setLoadsImagesAutomatically(false);

		}

		// webview loads the url on its own
		if (isWebviewLoadUrl) {
			// Without a stored home page the default URL given here is loaded.
			url = preferences.getString("homePageUrl", "http://www.google.com/");
			myWebView.loadUrl(url);
		}

		// webview loads the intent url on its own
		if (intentopenUrl) {
			// data is non-null here because intentopenUrl is only set when the intent's data was
			// present.
			myWebView.loadUrl(data.toString());
			// reset so the intent url is not opened again
			intentopenUrl = false;
		}

		// swipe to go back/forward
		myWebView.setGestureDetector(new GestureDetector(new CustomeGestureDetector()));
		// A download asks for confirmation first; only the Ok button passes the URL to
		// Utility.imageDownload, and Cancel does nothing.
		myWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				Log.v("Tozeno", "Download listener: url=" + url + " user Agent=" + userAgent + " descritpion="
						+ contentDisposition + " mimtype=" + mimetype + " Length=" + contentLength);

				alertDialog.showDialog(getActivity(), "Confirm download!", "Downloading file from: " + url, "Ok",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Utility.imageDownload(getActivity(), url);

							}
						}, "Cancel");
			}

		});

		myWebView.setOnScrollChangedCallback(new CustomWebview.OnScrollChangedCallback() {

			@Override
			public void onScroll(int l, int t) {
				// rawY is where the header would sit if it scrolled with the page, its top minus
				// the scroll offset t. With a 100 px header at top 0, scrolling to t = 50 gives
				// rawY = -50, so the header slides up by 50.
				int rawY = mQuickReturnView.getTop() - t;
				int translationY = 0;
				switch (mState) {
				// Offscreen, each new low is remembered; the first upward scroll, say rawY -280
				// after a low of -300, switches to returning while this event still uses rawY.
				case STATE_OFFSCREEN:

					if (rawY <= mMinRawY) {
						mMinRawY = rawY;
					} else {
						mState = STATE_RETURNING;
					}
					translationY = rawY;
					break;
				case STATE_ONSCREEN:
					// Once rawY passes below -100 (the header height) the header is treated as
					// gone and the low is set.
					if (rawY < -mQuickReturnHeight) {
						mState = STATE_OFFSCREEN;
						mMinRawY = rawY;
					}
					translationY = rawY;
					break;
				case STATE_RETURNING:
					// The header comes back by the distance scrolled up since the low, minus its
					// height: with low -300 and rawY -250 the translation is -250 + 300 - 100 =
					// -50, half visible. Above 0 it is clamped and the low moved along so further
					// scrolling up keeps it at 0.
					translationY = rawY - mMinRawY - mQuickReturnHeight;
					if (translationY > 0) {
						translationY = 0;
						mMinRawY = rawY - mQuickReturnHeight;
					}
					// When the page is back near its top the header simply follows the page again.
					if (rawY > 0) {
						mState = STATE_ONSCREEN;
						translationY = rawY;
					}
					if (translationY < -mQuickReturnHeight) {
						mState = STATE_OFFSCREEN;
						mMinRawY = rawY;
					}
					break;
				}
				mQuickReturnView.setTranslationY(translationY);
			}

		});
		// Measures the header height once after the first layout, then removes itself; before
		// Jelly Bean the removal method has the older name.
		mQuickReturnView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				mQuickReturnHeight = mQuickReturnView.getHeight();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					mQuickReturnView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					mQuickReturnView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
		gotoTopBtn = (ImageButton) rootView.findViewById(R.id.bf_upwebview);
		// the button starts hidden
		gotoTopBtn.setVisibility(View.INVISIBLE);

		gotoTopBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Jumps the page to its top and hides the button again.
				myWebView.scrollTo(0, 0);
				gotoTopBtn.setVisibility(View.INVISIBLE);
			}
		});
		return rootView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The tab count is shown once the activity exists and refreshed whenever this tab is shown
		// again.
		setTabsCount();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			setTabsCount();
		}

	}

	private void setTabsCount() {
		int count = TabUtility.getInstance().getFragmentTag().size();
		tvTabsCount.setText(count + "");
	}

	// Public methods to get title and url :visible:after complete page load
	public String getTitle() {
		return myWebView.getTitle();
	}

	public String getUrl() {
		return myWebView.getUrl();
	}

	public String getOriginalUrl() {
		return myWebView.getOriginalUrl();
	}

	/**
	 * refresh web page
	 * 
	 * @param image_or_ads
	 */
	public void refreshWebView(String image_or_ads) {
		// Clears the cache, including disk files, then reloads the current URL; nothing reloads
		// when no page has loaded. The image preference is reapplied only for the argument
		// "imageload", compared ignoring case, and a null argument throws NullPointerException.
		myWebView.clearCache(true);
		String _url = myWebView.getUrl();
		if (image_or_ads.equalsIgnoreCase("imageload")) {
			if (preferences.getBoolean("media", true)) {
				myWebView.getSettings().setLoadsImagesAutomatically(true);
			} else {
				myWebView.getSettings().setLoadsImagesAutomatically(false);

			}

		}

		if (_url != null) {
			Log.d("WEBVIEW", "REFRESH : " + _url);
			myWebView.loadUrl(_url);
		}
	}

	public void showHideGotoTopButton(boolean visible) {

		if (visible) {
			gotoTopBtn.setVisibility(View.VISIBLE);
		} else {
			gotoTopBtn.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void openSelectedUrl(String _Iurl) {
		// Called through the IOpenUrl interface to load a URL chosen elsewhere.
		myWebView.loadUrl(_Iurl);
	}

	@Override
	public void getJsonResponce(JSONObject jsonObject) {

	}

	@Override
	public void getJsonArrayResponce(JSONArray jsonArr) {
	}

	@Override
	public void getFailledResponse(String response) {

	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("WEBVIEW", "On Pause");
		// Hide the controller in onPause() (inside if (mCustomView != null) in
		// case you
		// need to support other versions) so your custom view doesn't get leaked
		// (you'll get a "android.view.WindowLeaked" if you navigate away while the controller is visible.
		if (mCustomView != null) {
			// onHideCustomView returns early when nothing is shown, but the check also keeps it
			// from running without a custom view.
			chromeClient.onHideCustomView();
		}
		// After any full-screen view is gone, the WebView itself is paused.
		toggleWebViewState(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("WEBVIEW", "On Resume");
		toggleWebViewState(false);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Runs on every stop, so a tab that returns from the background reloads resources without
		// the cache.
		myWebView.clearCache(true);
		Log.d("WEBVIEW", "On Stop");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		WebIconDatabase.getInstance().close();
		// Make sure we stop loading the page (javascript, etc)
		// destroy() should be the last call. No other calls to WebView
		// will have any affect.
		myWebView.stopLoading();
		myWebView.setWebChromeClient(null);
		myWebView.setWebViewClient(null);
		myWebView.destroy();
		// After this, getWebView returns null and any other method that touches the WebView throws
		// NullPointerException.
		myWebView = null;
	}

	public WebView getWebView() {
		return myWebView;
	}

	/**
	 * Set Progress of Progress Bar
	 * 
	 * @param progress
	 *            is value of progress
	 */

	public void setValue(int progress) {
		// Receives values from 0 to 100 from onProgressChanged.
		mProgressBar.setProgress(progress);
	}

	public void setVisibility(boolean visible) {
		if (visible) {
			mProgressBar.setVisibility(View.VISIBLE);

		} else {
			mProgressBar.setVisibility(View.GONE);
			// Resetting to 0 makes the next page's progress start from an empty bar.
			setValue(0);
		}
	}

	// calls WebView.onPause()/onResume() through reflection, ignoring any failure
	private void toggleWebViewState(boolean pause) {
		try {
			// Null arrays stand for an empty parameter list and an empty argument list.
			Class.forName("android.webkit.WebView").getMethod(pause ? "onPause" : "onResume", (Class[]) null)
					.invoke(myWebView, (Object[]) null);
		} catch (Exception e) {
		}
	}

	/**
	 * A fling counts as navigation only with one pointer, more than 200 px of horizontal travel
	 * and a horizontal speed above 3000 px/s. Example: from x = 600 to x = 300 at -4000 px/s is
	 * right to left and goes forward; the fling is consumed even when there is no history to move
	 * through.
	 */
	private class CustomeGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			if (e1 == null || e2 == null)
				return false;
			if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1)
				return false;
			else {
				try {
					if ((e1.getX() - e2.getX()) > 200 && Math.abs(velocityX) > 3000) {
						// Right to left
						if (myWebView.canGoForward()) {
							myWebView.goForward();
						}
						return true;

					} else if ((e2.getX() - e1.getX()) > 200 && Math.abs(velocityX) > 3000) {
						// Left to Right swipe action
						if (myWebView.canGoBack()) {
							myWebView.goBack();
						}
						return true;
					}
				} catch (Exception e) {
					// Any failure while reading the events or navigating leaves the fling
					// unconsumed.
					return false;
				}
				return false;
			}
		}

	}

	/**
	 * Animates the quick return header in or out of view
	 */
	private void AnimationQuickView(final int scrollY, final boolean expand) {
		// Expanding always animates the "y" property back to 0; collapsing animates to minus the
		// header height and only when scrollY is more than that height.
		if (!noAnimation) {
			if (expand || scrollY > mQuickReturnHeight) {
				noAnimation = true;
				tanim = ObjectAnimator.ofFloat(mQuickReturnView, "y",
						mQuickReturnView.getTranslationY(), expand ? 0 : -mQuickReturnHeight);
				tanim.setDuration(250);
				tanim.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						noAnimation = false;

						int rawY;
						// The state is rebuilt so the next onScroll continues from where the
						// animation stopped: expanding sets low = rawY - h, giving translation
						// rawY - (rawY - h) - h = 0, fully shown; collapsing sets low = rawY,
						// giving -h, fully hidden.
						mState = STATE_RETURNING;
						if (expand) {
							rawY = mPlaceHolder.getTop() - scrollY;
							mMinRawY = rawY - mQuickReturnHeight;
						} else {
							rawY = mPlaceHolder.getTop() - scrollY;
							mMinRawY = rawY;
						}

					}
				});
				tanim.start();
			}
		}
	}

	public void performSearch(String text) {
		if (text.length() > 0) {
			String url = "";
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
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// A null current focus throws NullPointerException here, which both callers in this
			// class catch.
			inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			if (Patterns.WEB_URL.matcher(url).matches()) {
				myWebView.loadUrl(url);
			} else {
				// if user has not entered the search engine url then set the default url
				String _spUrl = preferences.getString("searchEngineUrl", "https://www.google.com/search?q=");

				String _url = _spUrl + Uri.encode(text);
				myWebView.loadUrl(_url);
			}

			mHeaderUri.dismissDropDown();

		}
		// Runs even for empty text, so pull-to-refresh turns on after the first Enter.
		mySwipeRefreshLayout.setEnabled(true);
	}

	public boolean onBackPressed() {
		boolean result = false;
		// Returns false when there is no back history, leaving the Back key to the caller.
		if (myWebView.canGoBack()) {
			myWebView.goBack();
			myWebView.clearView();
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public boolean onForwardPressed() {
		boolean result = false;
		if (myWebView.canGoForward()) {
			myWebView.goForward();
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public void stopLoading() {
		myWebView.stopLoading();
		myWebView.clearView();

	}

	public void reload() {
		myWebView.reload();
	}

	/**
	 * Full-screen content is added to videoView and its container is shown, while the WebView and
	 * its frame are hidden; onHideCustomView reverses this and only then notifies the stored
	 * callback.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			customViewCallback = callback;
			mCustomView = view;
			videoView.addView(view);
			videoContainer.setVisibility(View.VISIBLE);
			frameLayout.setVisibility(View.GONE);
			myWebView.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			super.onReceivedIcon(view, icon);
			// Each icon the page delivers triggers the save of the icon and the history rows.
			saveSpeedDialAnalytics(view, icon);
		}

		@Override
		public void onHideCustomView() {
			if (mCustomView == null)
				return;
			mCustomView.setVisibility(View.GONE);
			videoView.removeView(mCustomView);
			videoContainer.setVisibility(View.GONE);
			mCustomView = null;
			customViewCallback.onCustomViewHidden();
			frameLayout.setVisibility(View.VISIBLE);
			myWebView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onProgressChanged(WebView view, int progress) {
			// Page progress goes straight to the progress bar.
			setValue(progress);
			super.onProgressChanged(view, progress);
		}

	}

	/**
	 * Saves the site icon to the image folder and records the page in history and analytics
	 * 
	 * @param view
	 * @param icon
	 */
	private void saveSpeedDialAnalytics(WebView view, Bitmap icon) {
		File image_path;
		FileOutputStream fos;

		String site_url = view.getUrl();
		String site_name = view.getTitle();
		// Nothing is saved without an icon or when both the URL and the title are "about:blank".
		if (icon != null && !(TextUtils.equals("about:blank", site_url) && TextUtils.equals("about:blank", site_name))) {
			try {
				URL urls = new URL(site_url);
				String host = urls.getHost();
				String[] separated = host.split("\\."); // Splitting
				StringBuilder _urlBuilder = new StringBuilder();
				for (int i = 0; i < separated.length; i++) {
					// The first label (e.g. "www") is dropped only when the host has more than two.
					if (i != 0 || separated.length < 3) {
						_urlBuilder.append(separated[i]);
						if (i < separated.length - 1) {
							_urlBuilder.append(".");
						}
					}
				}

				Log.d("Satyam", _urlBuilder.toString());
				File file = new File(Utility.getImagePath(getActivity()));
				if (!file.isDirectory()) {
					file.mkdirs();
				}
				// The file is named by that key with ".jpg" but written as PNG, where the quality
				// of 100 does not matter; a later icon for the same host overwrites it.
				image_path = new File(file.getPath() + "/" + _urlBuilder.toString() + ".jpg");
				fos = new FileOutputStream(image_path);
				if (fos != null) {
					icon.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.close();
				}

				long imageSize = image_path.length();
				DBHelper dbHelper = DBHelper.getInstance(getActivity()).open();
				// The history and most-viewed rows store the same key, which matches the icon file
				// name.
				dbHelper.addHistory(site_name, site_url, _urlBuilder.toString());
				dbHelper.addMostViewedandAnalytics(site_name, site_url, _urlBuilder.toString());

				// Data usage is recorded under the name of the current network after every saved
				// icon.
				String name = Utility.getConnectNetworkName(getActivity());
				Utility.saveMobileWifiData(getActivity(), name, Utility.getDataUsage(getActivity()));

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// A failed write skips the history rows, since the database calls come after the
				// file is written.
				e.printStackTrace();
			}
		} else {
			return;
		}
	}

	private ArrayList<UrlObject> _quickUrlTitleAry;
	private DBHelper dbHelper;
	SharedPreferences preferences;
	private static final Pattern ACCEPTED_URI_SCHEMA = Pattern.compile("(?i)" + /* switch on case insensitive matching */
	"((?:http|https|file)://|(?:inline|data|about|javascript):|(?:.*:.*@))" + "(.*)");
	String savepageHtml;

	private void quickSearchUrl() {
		// Suggestions are read once per view creation, so rows added later appear only when the
		// view is built again.
		_quickUrlTitleAry = new ArrayList<UrlObject>();

		Cursor cursor = dbHelper.getAllQuickUrlHistory();

		if (cursor != null && cursor.getCount() > 0) {
			Log.d("WEBVIEW", "quickSearchUrl Cursor Count : " + String.valueOf(cursor.getCount()));

			if (cursor.moveToFirst()) {
				do {
					// Read by name: a fresh install has _domain at index 3, an upgraded one _url.
					String _url = cursor.getString(cursor.getColumnIndex("_url"));
					UrlObject object = new UrlObject();
					object.set_url(_url);
					_quickUrlTitleAry.add(object);
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null)
			cursor.close();

		final AdapterQuickSearchUrl adapter = new AdapterQuickSearchUrl(getActivity(),
				R.layout.listitem_quicksearchurl, _quickUrlTitleAry);
		// Suggestions start from the first character typed, because the threshold is set to 1.
		mHeaderUri.setAdapter(adapter);

		mHeaderUri.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// A chosen suggestion is placed in the address bar and opened through the same
				// path as typed text.
				String _url = parent.getItemAtPosition(position).toString();
				mHeaderUri.setText(_url);
				try {
					performSearch(_url);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				mHeaderUri.dismissDropDown();
			}
		});

	}

	public boolean startActivityForUrl(String url) {
		Intent intent;
		try {
			// The URL is parsed as an intent: URI, and a syntax error returns false so the WebView
			// handles the URL itself.
			intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
		} catch (URISyntaxException ex) {
			Log.w("Browser", "Bad URI " + url + ": " + ex.getMessage());
			return false;
		}
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		// Clearing the component and the selector leaves the choice of app to normal intent
		// resolution.
		intent.setComponent(null);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			intent.setSelector(null);
		}

		final PackageManager pm = getActivity().getPackageManager();
		ResolveInfo info = pm.resolveActivity(intent, 0);
		// When no activity resolves but the intent names a package, a market search for that
		// package opens and true is returned; without a package the result is false.
		if (info == null) {
			String packagename = intent.getPackage();
			if (packagename != null) {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:"
						+ packagename));
				marketIntent.addCategory(Intent.CATEGORY_BROWSABLE);
				getActivity().startActivity(marketIntent);
				return true;
			}
			return false;
		} else {
			Matcher m = ACCEPTED_URI_SCHEMA.matcher(url);
			if (m.matches() && !isSpecializedHandlerAvailable(intent)) {
				return false;
			}
			try {
				// With request code -1 no result is expected; true is returned only when another
				// activity was actually started.
				if (getActivity().startActivityIfNeeded(intent, -1)) {
					return true;
				}
			} catch (ActivityNotFoundException ex) {
				ex.printStackTrace();
			}
			return false;
		}
	}

	private boolean isSpecializedHandlerAvailable(Intent intent) {
		// Returns true at the first handler whose filter lists at least one data authority;
		// handlers with no filter, or a filter without authorities, count as generic, and an empty
		// or null list gives false.
		PackageManager pm = getActivity().getPackageManager();
		List<ResolveInfo> handlers = pm.queryIntentActivities(intent,
				PackageManager.GET_RESOLVED_FILTER);
		if (handlers == null || handlers.size() == 0) {
			return false;
		}
		for (ResolveInfo resolveInfo : handlers) {
			IntentFilter filter = resolveInfo.filter;
			if (filter == null) {
				// No filter.
				continue;
			}
			if (filter.countDataAuthorities() == 0) {
				// Generic handler, skip.
				continue;
			}

			return true;
		}
		return false;
	}
}
