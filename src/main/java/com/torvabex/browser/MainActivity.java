/*
 * Runs the browser's main screen. On a fresh start it records a data-usage baseline, resets the
 * tab registry and adds AllTabsFragment to R.id.container; on destroy it adds the usage since that
 * baseline to the database. A right-side drawer lists menu items, and selectMenu maps each click
 * position to a dialog, a share intent, another activity, or a fragment stacked over the current
 * tab. Every stacked screen finds the current BrowserFragment through the tag TabUtility reports,
 * hides it, locks the drawer closed and goes on the back stack; onBackPressed unlocks the drawer
 * when it pops one. Settings shared by the dialogs and the tab live in one private preferences
 * file.
 */
package com.torvabex.browser;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.torvabex.browser.anayticdashboard.AnalyticDashboardFragment;
import com.torvabex.browser.blockunblockurl.AdapterBlockUnblock;
import com.torvabex.browser.blockunblockurl.UrlObject;
import com.torvabex.browser.bookmark.NewBookmarkFragment;
import com.torvabex.browser.bookmark.ShowAllBookmarkFragment;
import com.torvabex.browser.datauses.DataUsesFragment;
import com.torvabex.browser.db.DBHelper;
import com.torvabex.browser.help.HelpExpandalbleFragment;
import com.torvabex.browser.history.HistoryFragment;
import com.torvabex.browser.listallurl.ListAllUrlFragment;
import com.torvabex.browser.privatetab.PrivateTab;
import com.torvabex.browser.savepage.NewSavePageFragment;
import com.torvabex.browser.savepage.ShowAllSavePageFragment;
import com.torvabex.browser.update.AlarmReceiver;
import com.torvabex.browser.util.Utility;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends FragmentActivity {
	public static String TAG;
	private DrawerLayout mDrawerLayout;
	private ImageButton mBtnMenu, mBtnForward, mBtnStop, mBtnReload;
	private ListView mDrawerList;
	private String[] navMenuTitles;
	private TypedArray navMenuIcons;
	private ArrayList<NavDrawerItem> navDrawerItems;
	private NavDrawerListAdapter adapter;
	/**
	 * Each dialog field is rebuilt every time its menu item is chosen, so it refers only to the
	 * most recently shown dialog, which its own listeners dismiss.
	 */
	private Dialog dialogBlockUrl, dialogOptBookmark, dialogOptSavePage,
			dialogShowHideAds, dialogShowHideMedia, dialogUpdateInterval;
	private TextView newbookmark, showbookmark, newSavePage, showSavePage;
	private DBHelper dbHelper;
	/**
	 * Opened in onCreate; holds the keys "ads", "media", "previousdataUsage", "updateInterval" and
	 * "searchEngineUrl", plus one boolean per blocked-keyword id.
	 */
	SharedPreferences preferences;
	/**
	 * Editor created once in onCreate and reused there and in saveDataUsageinDB; the dialog
	 * handlers make their own editors.
	 */
	Editor editor;
	/**
	 * Pending search engine choice: set to the preselected row when the dialog opens, replaced on
	 * each row tap, and written to preferences only by "Set".
	 */
	protected String searchEngineUrl;
	private ProgressDialog pDialog;
	/**
	 * Id of the keyword row last tapped in the block dialog, read from the row view's tag and used
	 * as the preference key for that keyword's state.
	 */
	private String urlBlockId;
	/**
	 * Position of the picked keyword row, or -1 when the text is a new keyword; it decides whether
	 * the Block button toggles an existing entry or adds a new one.
	 */
	private int selectedID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());

		setContentView(R.layout.activity_main);

		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Loading...");

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// listview of navigation drawer
		mDrawerList = (ListView) findViewById(R.id.listView_menu);
		// buttons in menu/title bar
		mBtnMenu = (ImageButton) findViewById(R.id.drawer_menu_btn);
		mBtnForward = (ImageButton) findViewById(R.id.btn_forward);
		mBtnStop = (ImageButton) findViewById(R.id.btn_stop);
		mBtnReload = (ImageButton) findViewById(R.id.btn_reload);
		// set onClickListener
		mBtnMenu.setOnClickListener(new clickListener());
		mBtnForward.setOnClickListener(new clickListener());
		mBtnStop.setOnClickListener(new clickListener());
		mBtnReload.setOnClickListener(new clickListener());

		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
		navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

		// items of the navigation drawer
		navDrawerItems = new ArrayList<NavDrawerItem>();

		// Titles and icons are paired by index, so both resource arrays must keep the same order;
		// a missing icon gives resource id -1.
		for (int i = 0; i < navMenuTitles.length; i++) {
			navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons
					.getResourceId(i, -1)));
		}

		adapter = new NavDrawerListAdapter(getApplicationContext(),
				navDrawerItems);
		mDrawerList.setAdapter(adapter);

		mDrawerList.setOnItemClickListener(new NavDrawerOnItemClick());

		// The icon ids are already copied into the NavDrawerItem objects, so the TypedArray can be
		// released here.
		navMenuIcons.recycle();

		// Opened once here; the dialogs below and onDestroy all use this instance.
		dbHelper = DBHelper.getInstance(this).open();

		// =========================

		// Store Preference initialize
		preferences = getSharedPreferences("mybrowser.amvrin.spf",
				Context.MODE_PRIVATE);
		editor = preferences.edit();

		// =========================

		Log.d("WEBVIEW", "In onCreate ACTIVITY");

		// Runs only on a fresh start. After recreation the fragment manager restores
		// AllTabsFragment itself, so adding it again would stack a duplicate; the baseline and tab
		// registry are also kept as they were.
		if (savedInstanceState == null) {
			String dataUsage = Utility.getDataUsage(this);
			// "ads" true means ads hidden (see dialogShowHideAds), so each fresh start turns
			// hiding back on.
			editor.putBoolean("ads", true);
			// Baseline for saveDataUsageinDB: only usage above this reading is counted when the
			// activity is destroyed.
			editor.putString("previousdataUsage", dataUsage);
			editor.commit();
			TabUtility.clearInstance();
			Fragment fragment = new AllTabsFragment();
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.add(R.id.container, fragment,
					AllTabsFragment.TAG);
			fragmentTransaction.commit();

		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("WEBVIEW", "In STOP ACTIVITY");
	}

	@Override
	protected void onDestroy() {
		Log.d("WEBVIEW", "In Destroy ACTIVITY");
		// Records the data used during this run of the activity before the activity is torn down.
		saveDataUsageinDB();
		super.onDestroy();

	}

	/** Handles a navigation drawer menu selection */
	private void selectMenu(int pos) {

		// Positions follow the order of R.array.nav_drawer_items, so reordering that array changes
		// which action each row runs; unknown positions do nothing.
		switch (pos) {
		case 0:
			Intent i = new Intent(this, PrivateTab.class);
			startActivity(i);
			break;
		case 1:
			// Data Uses Fragment ================================
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(R.id.container, new DataUsesFragment());
			// The current tab is hidden rather than removed, so its page survives and reappears
			// when the back stack pops this transaction.
			ft.hide(fragmentManager.findFragmentByTag(TabUtility.getInstance()
					.getCurrentFragmentTag()));
			// Unlike the other stacked screens, this entry has no back stack name.
			ft.addToBackStack(null);
			ft.commit();
			break;
		case 2:
			// for clear data call alertbox
			clearDataDialog();
			break;

		case 3:
			referToFriend();
			break;
		case 4:
			// new savepage call dialog option savepage
			openSavePageDialogFragment();
			break;
		case 5:
			// new bookmark call dialog option bookmark
			openBookMarkDialogFragment();
			break;
		case 6:
			openHistoryFragment();
			// history call to fragment
			break;
		case 7:
			dialogShowHideAds();
			break;
		case 8:
			dialogShowHideMultimedia();
			break;
		case 9:
			blockUrlDialog();
			break;
		case 10:
			ListAllUrls();
			break;
		case 11:
			updateInterval();
			break;
		case 12:
			dialogSearchEngine();
			break;
		case 13:
			openAnalyticDashboard();
			break;
		case 14:
			openHelpFragment();
			break;

		default:
			break;
		}
	}

	private void dialogShowHideMultimedia() {
		dialogShowHideMedia = new Dialog(this);
		dialogShowHideMedia.setContentView(R.layout.dialog_showhidemultimedia);
		dialogShowHideMedia.setTitle("Show/Hide Multimedia");

		RadioGroup groupMedia = (RadioGroup) dialogShowHideMedia
				.findViewById(R.id.radioGroup_media);
		// A missing "media" key counts as media shown.
		if (preferences.getBoolean("media", true)) {
			groupMedia.check(R.id.rb_showmedia);
		} else {
			groupMedia.check(R.id.rb_hidemedia);
		}

		groupMedia
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_showmedia:
							// commit writes synchronously, so the new value is already stored when
							// refreshWebView runs on the current tab with the "imageload" mode.
							Editor editor = preferences.edit();
							editor.putBoolean("media", true);
							editor.commit();
							((BrowserFragment) getSupportFragmentManager()
									.findFragmentByTag(TabUtility.getInstance()
											.getCurrentFragmentTag()))
									.refreshWebView("imageload");
							dialogShowHideMedia.dismiss();
							break;

						case R.id.rb_hidemedia:
							Editor editor1 = preferences.edit();
							editor1.putBoolean("media", false);
							editor1.commit();
							((BrowserFragment) getSupportFragmentManager()
									.findFragmentByTag(TabUtility.getInstance()
											.getCurrentFragmentTag()))
									.refreshWebView("imageload");
							dialogShowHideMedia.dismiss();
							break;
						default:
							break;
						}
					}
				});

		dialogShowHideMedia.show();
	}

	private void dialogShowHideAds() {
		dialogShowHideAds = new Dialog(this);
		dialogShowHideAds.setContentView(R.layout.dialog_showhideads);
		dialogShowHideAds.setTitle("Show/Hide Ads");

		RadioGroup groupAds = (RadioGroup) dialogShowHideAds
				.findViewById(R.id.radioGroup_ads);
		// Here "ads" true means hide; a missing key defaults to showing, although onCreate sets
		// the key on every fresh start.
		if (preferences.getBoolean("ads", false)) {
			groupAds.check(R.id.rb_hideAds);
		} else {
			groupAds.check(R.id.rb_showAds);
		}

		groupAds.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// Show stores false and hide stores true, matching the check above; both choices
				// reload the current tab with "ads".
				case R.id.rb_showAds:
					Editor editor = preferences.edit();
					editor.putBoolean("ads", false);
					editor.commit();

					((BrowserFragment) getSupportFragmentManager()
							.findFragmentByTag(TabUtility.getInstance()
									.getCurrentFragmentTag())).refreshWebView("ads");
					dialogShowHideAds.dismiss();
					break;

				case R.id.rb_hideAds:
					Editor editor1 = preferences.edit();
					editor1.putBoolean("ads", true);
					editor1.commit();
					((BrowserFragment) getSupportFragmentManager()
							.findFragmentByTag(TabUtility.getInstance()
									.getCurrentFragmentTag())).refreshWebView("ads");
					dialogShowHideAds.dismiss();
					break;
				default:
					break;
				}
			}
		});

		dialogShowHideAds.show();
	}

	private void openBookMarkDialogFragment() {
		dialogOptBookmark = new Dialog(this);
		dialogOptBookmark.setContentView(R.layout.dialog_bookmarkopt);
		dialogOptBookmark.setTitle("Bookmarks");

		newbookmark = (TextView) dialogOptBookmark
				.findViewById(R.id.btn_newbookmark);
		showbookmark = (TextView) dialogOptBookmark
				.findViewById(R.id.btn_showbookmark);
		// New bookmark: the form receives the current tab's original URL and title through the
		// "url" and "title" arguments.
		newbookmark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				Fragment fragment = new NewBookmarkFragment();
				Bundle bundle = new Bundle();
				BrowserFragment frag = (BrowserFragment) fragmentManager
						.findFragmentByTag(TabUtility.getInstance()
								.getCurrentFragmentTag());
				bundle.putString("url", frag.getOriginalUrl());
				bundle.putString("title", frag.getTitle());
				fragment.setArguments(bundle);
				ft.add(R.id.container, fragment);
				ft.hide(frag);
				// Every stacked screen uses BrowserFragment's class name as its back stack entry
				// name, so these entries share one name.
				ft.addToBackStack(BrowserFragment.class.getName());
				ft.commit();
				dialogOptBookmark.dismiss();
			}
		});

		showbookmark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				BrowserFragment frag = (BrowserFragment) fragmentManager
						.findFragmentByTag(TabUtility.getInstance()
								.getCurrentFragmentTag());
				// The bookmark list receives the tab fragment itself through its constructor
				// instead of through arguments.
				Fragment fragment = new ShowAllBookmarkFragment(frag);
				ft.add(R.id.container, fragment);
				ft.hide(frag);
				ft.addToBackStack(BrowserFragment.class.getName());
				ft.commit();
				dialogOptBookmark.dismiss();
			}
		});
		dialogOptBookmark.show();
	}

	private void openSavePageDialogFragment() {

		dialogOptSavePage = new Dialog(this);
		dialogOptSavePage.setContentView(R.layout.dialog_savepageopt);
		dialogOptSavePage.setTitle("Save Page");

		newSavePage = (TextView) dialogOptSavePage
				.findViewById(R.id.btn_newsavepage);
		showSavePage = (TextView) dialogOptSavePage
				.findViewById(R.id.btn_showsavepage);
		newSavePage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				// Same steps as a new bookmark, but with the save-page form.
				Fragment fragment = new NewSavePageFragment();
				Bundle bundle = new Bundle();
				BrowserFragment frag = (BrowserFragment) fragmentManager
						.findFragmentByTag(TabUtility.getInstance()
								.getCurrentFragmentTag());
				bundle.putString("url", frag.getOriginalUrl());
				bundle.putString("title", frag.getTitle());
				fragment.setArguments(bundle);
				ft.add(R.id.container, fragment);
				ft.hide(frag);
				ft.addToBackStack(BrowserFragment.class.getName());
				ft.commit();
				dialogOptSavePage.dismiss();
			}
		});

		showSavePage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				Fragment fragment = new ShowAllSavePageFragment();
				BrowserFragment frag = (BrowserFragment) fragmentManager
						.findFragmentByTag(TabUtility.getInstance()
								.getCurrentFragmentTag());
				// Added under the tag "ShowAllSavePageFragment", which findFragmentByTag can use
				// to reach it while it is shown.
				ft.add(R.id.container, fragment, "ShowAllSavePageFragment");
				ft.hide(frag);
				ft.addToBackStack(BrowserFragment.class.getName());
				ft.commit();
				dialogOptSavePage.dismiss();
			}
		});
		dialogOptSavePage.show();
	}

	private void openHistoryFragment() {
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		FragmentManager man = getSupportFragmentManager();
		FragmentTransaction transaction = man.beginTransaction();
		BrowserFragment frag = (BrowserFragment) man
				.findFragmentByTag(TabUtility.getInstance()
						.getCurrentFragmentTag());
		// Like the bookmark list, history receives the current tab through its constructor.
		Fragment fragment = new HistoryFragment(frag);
		transaction.add(R.id.container, fragment);
		transaction.hide(frag);
		transaction.addToBackStack(BrowserFragment.class.getName());
		transaction.commit();

	}

	private void ListAllUrls() {
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		FragmentManager man = getSupportFragmentManager();
		BrowserFragment frag = (BrowserFragment) man
				.findFragmentByTag(TabUtility.getInstance()
						.getCurrentFragmentTag());
		FragmentTransaction transaction = man.beginTransaction();
		Fragment fragment = new ListAllUrlFragment();
		transaction.add(R.id.container, fragment);
		transaction.hide(frag);
		transaction.addToBackStack(BrowserFragment.class.getName());
		transaction.commit();

	}

	private void referToFriend() {

		// The share text builds the store listing link from this app's own package name, so the
		// link follows the package.
		String appPackageName = getPackageName();
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						"Check out toZeno App at: https://play.google.com/store/apps/details?id="
								+ appPackageName);
		sendIntent.setType("text/plain");
		startActivity(sendIntent);

	}

	private void clearDataDialog() {
		String[] items = { "History", "Bookmarks", "Saved Pages" };
		final ArrayList<Integer> selectedItems = new ArrayList<Integer>();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Clear Data");
		builder.setMultiChoiceItems(items, null,
				new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int indexSelected, boolean isChecked) {
						// selectedItems holds the indices of checked rows (0 History, 1 Bookmarks,
						// 2 Saved Pages). Unchecking removes by value through Integer.valueOf;
						// remove(int) would remove by position instead. Example: checking 0 and
						// then 2, then unchecking 0, leaves [2].
						if (isChecked) {
							// If user select a item then add it in selected
							// items
							selectedItems.add(indexSelected);
						} else if (selectedItems.contains(indexSelected)) {
							// Else if item is already in array then remove it
							selectedItems
									.remove(Integer.valueOf(indexSelected));
						}
					}
				}).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				// With nothing checked, a toast shows and the dialog is built again from scratch,
				// so no rows start checked.
				if (selectedItems.size() > 0) {

					AlertDialog.Builder confirmDialog = new AlertDialog.Builder(
							MainActivity.this);
					confirmDialog.setTitle("Do you want to clear data?");
					confirmDialog.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									for (int i = 0; i < selectedItems.size(); i++) {

										// History clears the cached images under
										// Utility.getImagePath and the history and data-usage
										// tables. It then resets the usage baseline to the current
										// reading, so saveDataUsageinDB does not count usage that
										// was just deleted.
										if (selectedItems.get(i) == 0) {
											File file = new File(
													Utility.getImagePath(MainActivity.this));
											Utility.deleteDirectory(file);

											//History clear from DB
											dbHelper
													.deleteAllHistory();
											dbHelper
													.deleteAllDataUsage();

											String currentDataUsage = Utility
													.getDataUsage(MainActivity.this);

											Editor editor = preferences
													.edit();
											editor.putString(
													"previousdataUsage",
													currentDataUsage);
											editor.commit();
										} else if (selectedItems.get(i) == 1) {
											dbHelper
													.deleteAllBookmark();
										} else if (selectedItems.get(i) == 2) {
											dbHelper
													.deleteAllSavePage();
										}
									}
									if (selectedItems.size() > 0) {
										Toast.makeText(MainActivity.this,
												"Data cleared successfully", Toast.LENGTH_SHORT)
												.show();
										//on clear data refresh screen in case history 
										if (selectedItems.contains(0)) {
											// Finishing and starting the same intent gives a new
											// instance whose onCreate sees no saved state, so the
											// tab set is rebuilt and the baseline is recorded
											// again.
											Intent intent = getIntent();
											finish();
											startActivity(intent);
											overridePendingTransition(
													android.R.anim.fade_in,
													android.R.anim.fade_out);
										}
									}
								}
							}).setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
				} else {
					Toast.makeText(MainActivity.this,
							"Please select at least one option", Toast.LENGTH_SHORT)
							.show();
					clearDataDialog();
				}
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();

			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void updateInterval() {
		dialogUpdateInterval = new Dialog(this);
		dialogUpdateInterval.setContentView(R.layout.dialog_update_interval);
		dialogUpdateInterval.setTitle("Update Interval");

		RadioGroup groupUpdate = (RadioGroup) dialogUpdateInterval
				.findViewById(R.id.radioGroup_updateInterval);
		// Stored as one letter: h hourly, d daily, w weekly, n none. The " " default matches none
		// of them and leaves no button checked.
		String updateInt = preferences.getString("updateInterval", " ");
		if (updateInt.equals("h")) {
			groupUpdate.check(R.id.rb_hourly);
		} else if (updateInt.equals("d")) {
			groupUpdate.check(R.id.rb_daily);
		} else if (updateInt.equals("w")) {
			groupUpdate.check(R.id.rb_Weekly);
		} else if (updateInt.equals("n")) {
			groupUpdate.check(R.id.rb_notupdate);
		}
		groupUpdate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					
			 // Each case fetches a new editor into this field before writing.
			 Editor editor;

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_hourly:
					editor = preferences.edit();
					editor.putString("updateInterval", "h");
					editor.commit();
					setUpdateInterval(AlarmManager.INTERVAL_HOUR);
					dialogUpdateInterval.dismiss();
					break;

				case R.id.rb_daily:
					editor = preferences.edit();
					editor.putString("updateInterval", "d");
					editor.commit();
					setUpdateInterval(AlarmManager.INTERVAL_DAY);
					dialogUpdateInterval.dismiss();
					break;
				case R.id.rb_Weekly:
					editor = preferences.edit();
					editor.putString("updateInterval", "w");
					editor.commit();
					// 604800000 ms is 7 × 86,400,000 ms, one week; AlarmManager has no week
					// constant next to INTERVAL_HOUR and INTERVAL_DAY.
					setUpdateInterval(604800000L);
					dialogUpdateInterval.dismiss();
					break;

				case R.id.rb_notupdate:
					editor = preferences.edit();
					editor.putString("updateInterval", "n");
					editor.commit();
					removeUpdateInterval();
					dialogUpdateInterval.dismiss();
					break;
				default:
					break;
				}
			}
		});

		dialogUpdateInterval.show();
	}

	private void removeUpdateInterval() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(MainActivity.this, AlarmReceiver.class);
		// Built from the same component, request code 0 and no extras as in setUpdateInterval, so
		// it matches the scheduled PendingIntent and cancel removes that alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				MainActivity.this, 0, intent, 0);
		alarmManager.cancel(pendingIntent);
		Toast.makeText(MainActivity.this, "Update interval cancel",
				Toast.LENGTH_SHORT).show();
	}

	private void setUpdateInterval(long time) {
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(MainActivity.this, AlarmReceiver.class);
		// FLAG_UPDATE_CURRENT keeps a matching existing PendingIntent and updates its extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				MainActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The first trigger time is now, so the receiver fires right away and then every time ms;
		// RTC_WAKEUP wakes the device. Setting again with the same PendingIntent replaces the
		// earlier schedule, so switching from hourly to daily leaves one alarm.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis(), time, pendingIntent);
		Toast.makeText(MainActivity.this, "Update interval set",
				Toast.LENGTH_SHORT).show();
	}

	private void blockUrlDialog() {
		selectedID = -1;
		final ArrayList<UrlObject> urlObjects = new ArrayList<UrlObject>();

		// Column 0 is the row id and column 1 the keyword; each row becomes a UrlObject shown in
		// the list. A null or empty cursor leaves the list empty.
		Cursor cursor = dbHelper.getAllUrl();
		if (cursor != null && cursor.getCount() > 0) {
			Log.d("WEBVIEW", "Block Url Cursor Count : "+String.valueOf(cursor.getCount()));
			if (cursor.moveToFirst()) {
				do {
					String _id = cursor.getString(0);
					String _url = cursor.getString(1);
					Log.d("WEBVIEW", "ID : "+_id);
					Log.d("WEBVIEW", "Url : "+_url);
					UrlObject object = new UrlObject();
					object.set_url(_url);
					object.set_UrlId(_id);
					urlObjects.add(object);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		else if (cursor != null) {
			Log.d("WEBVIEW", "Block Url Cursor Count : ) "+String.valueOf(cursor.getCount()));
			cursor.close();
		}

		dialogBlockUrl = new Dialog(this);
		dialogBlockUrl.setContentView(R.layout.dialog_block_unblock_url);
		dialogBlockUrl.setTitle("Block/Unblock Keyword");

		// Copying the window attributes and then setting both sizes to MATCH_PARENT makes the
		// dialog fill the screen; this is done after setContentView.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialogBlockUrl.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialogBlockUrl.getWindow().setAttributes(lp);

		ListView listurl = (ListView) dialogBlockUrl
				.findViewById(R.id.dbu_list);
		final Button btnBlock = (Button) dialogBlockUrl
				.findViewById(R.id.btnBlockUrl);
		final AutoCompleteTextView autoUrltv = (AutoCompleteTextView) dialogBlockUrl
				.findViewById(R.id.txtAutoComp);
		// Suggestions start after one typed character.
		autoUrltv.setThreshold(1);
		final AdapterBlockUnblock adapter = new AdapterBlockUnblock(this,
				R.layout.listitem_autocompleteblock, urlObjects);
		listurl.setAdapter(adapter);

		listurl.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				autoUrltv.setText(parent.getItemAtPosition(position).toString());

				int len = autoUrltv.getText().length();
				autoUrltv.setSelection(len);

				selectedID = position;
				// The row view carries its database id as a tag; that id is also the preference
				// key holding the keyword's state.
				urlBlockId = view.findViewById(R.id.lt_autocomplete_block)
						.getTag().toString();
				Log.d("WEBVIEW", "Block Url Select id :"+urlBlockId);
				// A stored true means not blocked, so the button offers "Block"; false or a
				// missing key means blocked, so it offers "Unblock".
				if (preferences.getBoolean(urlBlockId, false)) {
					btnBlock.setText("Block");
				} else {
					btnBlock.setText("Unblock");
				}
			}
		});

		autoUrltv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
				// Filtering narrows the list of stored keywords to those matching the typed text.
				adapter.getFilter().filter(cs);
				// Typed text is a new keyword until a row is picked again; picking sets the text
				// before it sets the row.
				selectedID = -1;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		btnBlock.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whitespace-only input is rejected with a toast, and the dialog stays open.
				if (TextUtils.isEmpty(autoUrltv.getText().toString().trim())) {
					Toast.makeText(MainActivity.this,
							"Please enter keyword", Toast.LENGTH_SHORT).show();

				} else {
					if (selectedID > -1) {
						Editor editor = preferences.edit();
						// Block stores false and Unblock stores true, the same meaning the row
						// click reads.
						if (btnBlock.getText().equals("Block")) {
							editor.putBoolean(urlBlockId, false);
							editor.commit();

						} else if (btnBlock.getText().equals("Unblock")) {
							editor.putBoolean(urlBlockId, true);
							editor.commit();
						}
					} else {
						String text = autoUrltv.getText().toString();
						Log.d("WEBVIEW", "Block Url NOT AUTOCOMPLETED -- "+text);
						// The id is the millisecond clock cast to int, which keeps only the low 32
						// bits, so it can be negative. It serves as both the database id and the
						// preference key, stored as false so the new keyword starts blocked.
						int ids = (int) System.currentTimeMillis();
						Log.d("WEBVIEW", "Block Url BlockedId -- "+String.valueOf(ids));
						dbHelper.addBlockURL(ids, text);
						Editor editor = preferences.edit();
						editor.putBoolean(String.valueOf(ids), false);
						editor.commit();
					}
					// Each successful action closes the dialog. The list is read from the database
					// only when the dialog opens, so a new keyword appears on the next opening.
					dialogBlockUrl.dismiss();
				}
			}
		});
		dialogBlockUrl.show();
	}

	private void openAnalyticDashboard() {
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		FragmentManager man = getSupportFragmentManager();
		BrowserFragment frag = (BrowserFragment) man
				.findFragmentByTag(TabUtility.getInstance()
						.getCurrentFragmentTag());

		FragmentTransaction transaction = man.beginTransaction();
		Fragment fragment = new AnalyticDashboardFragment();
		transaction.add(R.id.container, fragment);
		transaction.hide(frag);
		transaction.addToBackStack(BrowserFragment.class.getName());
		transaction.commit();

	}

	private void openHelpFragment() {
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		FragmentManager man = getSupportFragmentManager();
		BrowserFragment frag = (BrowserFragment) man
				.findFragmentByTag(TabUtility.getInstance()
						.getCurrentFragmentTag());

		FragmentTransaction transaction = man.beginTransaction();
		Fragment fragment = new HelpExpandalbleFragment();
		transaction.add(R.id.container, fragment);
		transaction.hide(frag);
		transaction.addToBackStack(BrowserFragment.class.getName());
		transaction.commit();

	}

	private void dialogSearchEngine() {
		String[] items = { "Google (google.com)",
				"Yahoo! (yahoo.com)", "Bing (bing.com)" };
		String _urlGoogle = "https://www.google.co.in/search?q=";
		String _urlYahoo = "https://search.yahoo.com/search?p=";
		String _urlBing = "http://www.bing.com/search?q=";
		final String[] itemsUrl = { _urlGoogle, _urlYahoo, _urlBing };
		int itemUrlId = 0;

		String _spUrl = preferences.getString("searchEngineUrl",
				"https://www.google.com/search?q=");
		if (_spUrl.contains("google")) {
			itemUrlId = 0;
		} else if (_spUrl.contains("yahoo")) {
			itemUrlId = 1;
		} else if (_spUrl.contains("bing")) {
			itemUrlId = 2;
		}
		// "Set" without a tap keeps the preselected row.
		searchEngineUrl = itemsUrl[itemUrlId];
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Set Search Engine");

		// Tapping a row only updates searchEngineUrl; nothing is saved until "Set".
		builder.setSingleChoiceItems(items, itemUrlId,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						searchEngineUrl = itemsUrl[which];
					}
				});

		builder.setPositiveButton("Set", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Editor searchEngineEditor = preferences.edit();
				searchEngineEditor.putString("searchEngineUrl",
						searchEngineUrl);
				searchEngineEditor.commit();
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	private void saveDataUsageinDB() {

		// Both readings are numeric strings, from Utility.getDataUsage and from the preference
		// (default "0"), parsed as doubles; a non-numeric string makes parseDouble throw
		// NumberFormatException.
		String currentDataUsage = Utility.getDataUsage(this);
		String preDataUsage = preferences.getString("previousdataUsage", "0");

		double _currentDataUsage = Double.parseDouble(currentDataUsage);
		double _preDataUsage = Double.parseDouble(preDataUsage);
		double difference = _currentDataUsage - _preDataUsage;
		Log.v("Tozeno", " Different====" + difference);

		// Today's stored total is keyed by Utility.getDateTime. Example: baseline "10.5", current
		// "12.0" and stored "3.0" give a difference of 1.5 and a total of 4.5, logged as "4.50
		// MB".
		String tDataUsage = dbHelper.getDataUsage(Utility.getDateTime());
		double _ttlDataUsage = Double.parseDouble(tDataUsage);

		double total = _ttlDataUsage + difference;
		String totalMB = String.format("%.2f", total) + " MB";
		Log.v("WEBVIEW", "Time====: "
				+ Utility.getTime());

		Cursor cursor = dbHelper.getAllHistory();
		// Nothing is written while history is empty, and the baseline is not moved either, so that
		// usage is counted by a later save.
		if (cursor != null && cursor.getCount() > 0) {
			Log.v("WEBVIEW", "Save DATA USAGE in DB: " + totalMB);
			// Only a positive increase becomes a history entry; the daily total is written even
			// when the difference is zero or negative.
			if(difference > 0.0){
			dbHelper.addDataUsageHistory(String.valueOf(difference),
					Utility.getTime());
			}
			dbHelper.addDataUsage(String.valueOf(total),
					Utility.getDateTime());
			// The saved usage becomes the new baseline, so a later save adds only what follows.
			editor.putString("previousdataUsage", currentDataUsage);
			editor.commit();

		}
		cursor.close();
	}

	@Override
	public void onBackPressed() {

		try {
			FragmentManager fragManager = getSupportFragmentManager();
			int count = getSupportFragmentManager().getBackStackEntryCount();
			// The fragment at index count in the fragment list is read only to log its visibility.
			Fragment frag = fragManager.getFragments().get(count);
			Log.e("Satyam", String.valueOf(frag.isVisible()));

			// getting tag of current fragment ...
			String tag = TabUtility.getInstance().getCurrentFragmentTag();
			if (tag != null) {
				// Finding fragment by tag
				BrowserFragment fragment = (BrowserFragment) getSupportFragmentManager()
						.findFragmentByTag(tag);
				// findFragmentById returns the fragment most recently added to the container,
				// which is the stacked screen while one is shown.
				Fragment fr = getSupportFragmentManager().findFragmentById(
						R.id.container);
				// Fragment in the container is the current browser tab
				if (fr.getClass().isInstance(fragment)) {
					Log.v("Satyam", " This is browser fragment");

					// close the drawer first, otherwise let the web view go back
					if (mDrawerLayout.isDrawerVisible(Gravity.RIGHT)) {
						mDrawerLayout.closeDrawer(Gravity.RIGHT);
						Log.v("Satyam", " Close Drawer");
					} else if (!fragment.onBackPressed()) {
						backButtonHandler();

					}

				} else {
					Log.v("Satyam", " This is other fragment");
					// Another fragment is on top: unlock the drawer and pop it
					mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
					super.onBackPressed();
				}
			} else
				super.onBackPressed();

		} catch (NullPointerException e) {
			// A missing tab, container fragment or fragment list lands here and falls back to the
			// default back handling.
			e.printStackTrace();
			super.onBackPressed();
		}

	}

	/**
	 * YES finishes only this activity; NO cancels the dialog and leaves the screen as it was.
	 */
	public void backButtonHandler() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Leave application?");
		alertDialog.setMessage("Are you sure you want to leave the application?");
		alertDialog.setPositiveButton("YES",	new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MainActivity.this.finish();
					}
				});
		alertDialog.setNegativeButton("NO",	new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertDialog.show();
	}

	/** Title bar button click handler */
	private class clickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			try {

				// Every title-bar tap closes the drawer first, so the menu button only ever closes
				// it.
				mDrawerLayout.closeDrawer(Gravity.RIGHT);

				String tag = TabUtility.getInstance().getCurrentFragmentTag();
				if (tag != null) {
					// Finding fragment by tag
					BrowserFragment fragment = (BrowserFragment) getSupportFragmentManager()
							.findFragmentByTag(tag);
					// If no fragment is found under the tag, the calls below throw
					// NullPointerException, which is caught so the tap does nothing.
					switch (v.getId()) {
					case R.id.drawer_menu_btn:
						mDrawerLayout.closeDrawer(Gravity.RIGHT);
						break;
					case R.id.btn_forward:
						fragment.onForwardPressed();
						break;
					case R.id.btn_stop:
						fragment.stopLoading();
						break;
					case R.id.btn_reload:
						fragment.reload();
						break;
					default:
						break;
					}
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	/** navigation drawer item click handler */
	class NavDrawerOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The drawer closes before the action runs, so dialogs and stacked screens open over a
			// closed drawer.
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
			selectMenu(position);
		}
	}

}
