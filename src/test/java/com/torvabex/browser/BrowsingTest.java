/*
 * Drives MainActivity under Robolectric the way a user would and checks the browsing jobs of a
 * tab: address bar, search engine choice, page events, speed dial, tab list, drawer buttons, back,
 * ads and multimedia choices, downloads and links. Each test starts a fresh app through
 * AppTestSupport, then reaches the current tab's WebView and its ShadowWebView through the helpers
 * at the end, which record loaded urls, history and reload counts without loading pages. State
 * shared between steps lives in the activity field, the app's preferences file and the DBHelper
 * database.
 */
package com.torvabex.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ActivityTaskManager;
import android.app.DownloadManager;
import android.app.IActivityTaskManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvabex.browser.anayticdashboard.AnalyticDashboardFragment;
import com.torvabex.browser.db.DBHelper;
import com.torvabex.browser.db.DatabaseHelper;
import com.torvabex.browser.pagination.mostblockads.MostBlockAdsFragment;
import com.torvabex.browser.pagination.speeddial.SpeedDialFragment;
import com.torvabex.browser.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The browsing jobs of a tab (issue 4), each done as a user does it from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

    /**
     * Prefix of a search with the default engine; the query follows, URL-encoded with %20 for
     * spaces.
     */
    private static final String GOOGLE = "https://www.google.com/search?q=";
    /**
     * Contains the keyword "adserver", which the ads tests put in the block list.
     */
    private static final String AD = "http://adserver.example.net/banner.js";

    /**
     * Set at the top of each test by start or a launch helper; every helper reads the tab from it.
     */
    private MainActivity activity;

    // 1. address bar
    @Test
    public void enterInTheAddressBarLoadsAUrlOrSearchesAndIgnoresAnEmptyField() {
        start();
        // An empty field loads nothing, so the last loaded url stays null.
        enter("");
        assertNull(page().getLastLoadedUrl());
        enter("example.com");
        assertEquals("http://example.com", page().getLastLoadedUrl());
        enter("cheap flights");
        assertEquals(GOOGLE + "cheap%20flights", page().getLastLoadedUrl());
    }

    // 2. search engine dialog
    @Test
    public void searchEngineDialogSetsTheEngineOfTheNextSearch() {
        start();
        // chooseSearchEngine returns the row checked before picking, so this also checks that the
        // default is row 0.
        assertEquals("Google preselected", 0, chooseSearchEngine(1));
        enter("cheap flights");
        assertEquals("https://search.yahoo.com/search?p=cheap%20flights", page().getLastLoadedUrl());
        // The second opening shows the first choice as checked, proving it was kept.
        assertEquals("Yahoo preselected", 1, chooseSearchEngine(2));
        enter("cheap flights");
        assertEquals("http://www.bing.com/search?q=cheap%20flights", page().getLastLoadedUrl());
    }

    // 3. page events
    @Test
    public void pageStartShowsProgressAndNamesTheTabAndFinishHidesTheBar() {
        start();
        WebViewClient client = page().getWebViewClient();
        ProgressBar progress = inTab(R.id.progress_page_load);
        // Called directly on the tab's client, as the WebView would at a page start; the favicon
        // may be null.
        client.onPageStarted(web(), "http://example.com/news", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("http://example.com/news", ((TextView) inTab(R.id.editTextUrl)).getText().toString());
        // The only tab's entry in the tab list is renamed to the url.
        assertEquals(Arrays.asList("http://example.com/news"), tabNames());
        client.onPageFinished(web(), "http://example.com/news");
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void fullscreenVideoShowsOverTheTabUntilThePageHidesIt() {
        start();
        View video = new View(activity);
        boolean[] told = { false };
        // The flag records whether hiding the view tells the page that the custom view ended.
        page().getWebChromeClient().onShowCustomView(video, () -> told[0] = true);
        assertSame(video, ((ViewGroup) inTab(R.id.bf_videoview)).getChildAt(0));
        assertEquals(View.VISIBLE, inTab(R.id.bf_videoContainer).getVisibility());
        page().getWebChromeClient().onHideCustomView();
        assertEquals(0, ((ViewGroup) inTab(R.id.bf_videoview)).getChildCount());
        assertEquals(View.GONE, inTab(R.id.bf_videoContainer).getVisibility());
        // The page itself must be visible again once the video closes.
        assertEquals(View.VISIBLE, web().getVisibility());
        assertTrue(told[0]);
    }

    @Test
    public void receivedSiteIconIsSavedAndTheVisitRecorded() {
        start();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // a device names it, the shadow doesn't
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
        // Loads the url, then hands an icon to the chrome client, which saves it and records the
        // visit.
        receiveIcon("http://www.example.com/news");
        assertTrue(new File(Utility.getImagePath(activity), "example.com.jpg").length() > 0);
        assertEquals("example.com", column("addHistoryTable", "_domain"));
        assertEquals("http://www.example.com/news", column("addMostViewedandAnalytics", "_url"));
        // The network name stored with the reading comes from the active network set above.
        assertEquals("WIFI", column("mobilewifidata", "tag"));
    }

    // 4. speed dial
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the saved icon file as a device does
    public void speedDialShowsTheMostVisitedDomainsAndATapOpensOne() throws Exception {
        // The database is filled before start, so DBHelper must first be bound to this test's
        // application.
        AppTestSupport.forgetDatabase();
        DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication()).open();
        // example.com gets two visits and other.org one, so example.com ranks first.
        db.addHistory("Other", "http://other.org/", "other.org");
        db.addHistory("Example", "http://www.example.com/", "example.com");
        db.addHistory("Example", "http://www.example.com/a", "example.com");
        File icons = new File(Utility.getImagePath(RuntimeEnvironment.getApplication()));
        icons.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(icons, "example.com.jpg"))) {
            // PNG bytes under a .jpg name; decoding goes by the content, not the extension.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        start();
        focus(inTab(R.id.editTextUrl)); // a device gives a view focus at start
        GridView grid = (GridView) childOf(tab().getChildFragmentManager(), SpeedDialFragment.class)
                .getView().findViewById(R.id.speed_dial_grid);
        // Two distinct domains give two cells, below the limit of nine.
        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("Example", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // The icon saved for example.com is decoded and shown in its cell.
        assertNotNull(((ImageView) first.findViewById(R.id.sd_imageIcon)).getDrawable());
        grid.performItemClick(first, 0, 0);
        assertEquals("http://example.com", page().getLastLoadedUrl());
    }

    // 5. tabs
    @Test
    public void tabListAddsCountedTabsUpToTenAndANameSwitchesToItsTab() {
        start();
        BrowserFragment home = tab();
        // The tab counter area opens the tab list and hides the tab.
        click(inTab(R.id.rel_layout));
        assertTrue(allTabs().isVisible());
        assertTrue(home.isHidden());
        // A fresh app's single tab is named Home.
        assertEquals("Home", ((TextView) tabRow(0).findViewById(R.id.lt_newtab_title)).getText().toString());
        click(allTabs().getView().findViewById(R.id.btnAddTab));
        assertNotSame(home, tab());
        assertTrue(tab().isVisible());
        // The counter on the new tab shows two tabs.
        assertEquals("2", ((TextView) inTab(R.id.tvTabCount)).getText().toString());
        // Nine more adds: tabs 3 to 10 open and the eleventh is refused with a toast.
        for (int i = 3; i <= 11; i++) {
            addTab();
        }
        assertEquals("Max. 10 tabs are allowed", ShadowToast.getTextOfLatestToast());
        assertEquals(10, tabNames().size());
        // Tapping the first row's title switches back to Home, which is shown again.
        click(tabRow(0).findViewById(R.id.lt_newtab_title));
        assertSame(home, tab());
        assertTrue(home.isVisible());
        assertEquals("10", ((TextView) inTab(R.id.tvTabCount)).getText().toString());
    }

    @Test
    public void recreatedActivityKeepsItsOneTabWhichStillTakesThePageName() {
        // Recreating rebuilds the activity as a configuration change does; the one tab must
        // survive without a duplicate and the tab list must stay hidden.
        activity = AppTestSupport.recreate(AppTestSupport.launchMain());
        assertEquals(Arrays.asList("Home"), tabNames());
        assertTrue(allTabs().isHidden());
        // The recreated tab's client must still rename its list entry.
        page().getWebViewClient().onPageStarted(web(), "http://example.com/", null);
        assertEquals(Arrays.asList("http://example.com/"), tabNames());
    }

    @Test
    public void closeIconClosesATabAndClosingTheOnlyTabOpensANewOne() {
        start();
        BrowserFragment home = tab();
        addTab();
        BrowserFragment second = tab();
        click(inTab(R.id.rel_layout));
        // Closing the second tab leaves only Home and removes the second tab's fragment.
        click(tabRow(1).findViewById(R.id.lt_newtab_close));
        assertEquals(Arrays.asList("Home"), tabNames());
        assertFalse(second.isAdded());
        // Closing the last tab opens a new one in its place, so one tab remains but it is a new
        // fragment.
        click(tabRow(0).findViewById(R.id.lt_newtab_close));
        assertEquals(1, tabNames().size());
        assertFalse(home.isAdded());
        assertNotSame(home, tab());
        assertTrue(tab().isVisible());
    }

    // 6. drawer buttons, flings, pull to refresh
    @Test
    public void drawerForwardStopAndReloadActOnTheCurrentTab() {
        start();
        // Two history entries, with b current.
        visit("http://a.example/", "http://b.example/");
        // Going back to a gives forward somewhere to go.
        web().goBack();
        click(activity.findViewById(R.id.btn_forward));
        assertEquals("http://b.example/", web().getUrl());
        click(activity.findViewById(R.id.btn_stop));
        // Stop clears the view; reload counts exactly one reload.
        assertTrue(page().wasClearViewCalled());
        click(activity.findViewById(R.id.btn_reload));
        assertEquals(1, page().getReloadInvocations());
    }

    @Test
    public void flingsGoBackAndForwardAndPullToRefreshReloads() {
        start();
        visit("http://a.example/", "http://b.example/");
        // A fling with x growing goes back; the opposite direction goes forward.
        fling(100, 500);
        assertEquals("http://a.example/", web().getUrl());
        fling(500, 100);
        assertEquals("http://b.example/", web().getUrl());
        SwipeRefreshLayout swipe = inTab(R.id.swipeContainer);
        // Pull to refresh starts off and is turned on by the first search.
        assertFalse(swipe.isEnabled());
        enter("example.com");
        assertTrue("pull to refresh is on after a search", swipe.isEnabled());
        // The refresh listener is read from SwipeRefreshLayout's field and called directly, as a
        // finished pull would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertEquals(1, page().getReloadInvocations());
    }

    // 7. back
    @Test
    public void backGoesBackInThePageThenAsksToLeave() {
        start();
        visit("http://a.example/", "http://b.example/");
        // The first back goes back in the page with no dialog; only with no page history left does
        // back ask to leave.
        activity.onBackPressed();
        assertEquals("http://a.example/", web().getUrl());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.onBackPressed();
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leave application?", shadowOf(leave).getTitle().toString());
        // Confirming finishes the activity.
        click(leave.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesAnOpenDrawer() {
        start();
        visit("http://a.example/", "http://b.example/");
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The menu button opens the drawer on the end side.
        click(inTab(R.id.img_btn_menu));
        // The drawer animates, so it is stepped until it settles before checking.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerVisible(Gravity.END));
        assertEquals("the page stays", "http://b.example/", web().getUrl());
    }

    @Test
    public void backClosesAScreenOpenedOverTheTab() {
        start();
        BrowserFragment home = tab();
        // The screen is added to the back stack over the hidden tab.
        drawerItem(6); // History
        FragmentManager fm = activity.getSupportFragmentManager();
        assertEquals(1, fm.getBackStackEntryCount());
        assertTrue(home.isHidden());
        activity.onBackPressed();
        // The back-stack pop runs on the main looper, so it is idled before checking.
        AppTestSupport.idle();
        assertEquals(0, fm.getBackStackEntryCount());
        assertTrue(home.isVisible());
        // No leave dialog: this back press only closed the screen.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    // 8. show/hide ads
    @Test
    public void adsChoiceIsStoredReloadsAndHiddenAdsAreBlockedAndCounted() throws Exception {
        start();
        DBHelper db = DBHelper.getInstance(activity).open();
        // Id 7 with keyword "adserver", which AD contains.
        db.addBlockURL(7, "adserver");
        visit("http://example.com/");
        WebViewClient client = page().getWebViewClient();
        // Item 7 opens the ads dialog; the "ads" preference true means ads are hidden.
        drawerItem(7);
        clickRadio(R.id.rb_showAds);
        assertFalse(prefs().getBoolean("ads", true));
        assertEquals("reloaded", "http://example.com/", page().getLastLoadedUrl());
        // With ads shown, requests are not intercepted.
        assertNull(client.shouldInterceptRequest(web(), AD));
        drawerItem(7);
        clickRadio(R.id.rb_hideAds);
        assertTrue(prefs().getBoolean("ads", false));
        WebResourceResponse answer = client.shouldInterceptRequest(web(), AD);
        // The blocked request gets an empty body, so the first read returns -1.
        assertEquals("empty", -1, answer.getData().read());
        // One block recorded in the window from a day before now to a day after.
        assertEquals(1, db.getMostBlockAds(Utility.getCalculatedDateTime(-1), Utility.getCalculatedDateTime(1)));
        drawerItem(13); // Analytic Dashboard
        Fragment dashboard = childOf(activity.getSupportFragmentManager(), AnalyticDashboardFragment.class);
        ExpandableListView counts = (ExpandableListView) childOf(dashboard.getChildFragmentManager(),
                MostBlockAdsFragment.class).getView().findViewById(R.id.most_visited_expandableListView);
        // The dashboard's most-blocked page shows the count as the first child of its first group.
        assertEquals("1 ads blocked", counts.getExpandableListAdapter().getChild(0, 0));
    }

    // 9. show/hide multimedia
    @Test
    public void multimediaChoiceSwitchesImageLoadingAndReloads() {
        start();
        visit("http://example.com/");
        // Item 8 opens the multimedia dialog; hiding media turns off automatic image loading and
        // reloads the page.
        drawerItem(8);
        clickRadio(R.id.rb_hidemedia);
        assertFalse(web().getSettings().getLoadsImagesAutomatically());
        assertEquals("reloaded", "http://example.com/", page().getLastLoadedUrl());
        drawerItem(8);
        clickRadio(R.id.rb_showmedia);
        assertTrue(web().getSettings().getLoadsImagesAutomatically());
    }

    // 10. downloads
    @Test
    public void offeredDownloadIsEnqueuedAfterConfirmation() {
        start();
        String file = "http://example.com/files/report.pdf";
        // Offered as a page would; nothing is enqueued until the dialog is confirmed.
        page().getDownloadListener().onDownloadStart(file, "agent", "", "application/pdf", 1024);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirm download!", shadowOf(confirm).getTitle().toString());
        assertEquals(0, downloads().getRequestCount());
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Uri.parse(file), onlyDownload());
    }

    @Test
    public void saveImageFromAnImagesContextMenuEnqueuesIt() {
        start();
        String image = "http://example.com/cat.png";
        // The WebView will report an image under the press.
        page().setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        web().showContextMenu(); // what a long press on the image opens
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Save Image", shadowOf(menu).getAdapter().getItem(0).toString());
        // Picking the first item enqueues the image with DownloadManager.
        shadowOf(menu).clickOnItem(0);
        AppTestSupport.idle();
        assertEquals(Uri.parse(image), onlyDownload());
    }

    // 11. links and intents
    @Test
    public void viewIntentStartsTheAppOnItsUrl() {
        // A VIEW intent with a url starts the app on that page instead of its home page.
        activity = AppTestSupport.startMain(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org/story"))
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals("http://example.org/story", page().getLastLoadedUrl());
    }

    @Test
    @Config(shadows = RecordingTaskManager.class)
    public void linkToAnotherAppOpensThatAppAndAWebLinkStaysInTheTab() {
        // The list is static, so it is emptied before this test uses it.
        RecordingTaskManager.started.clear();
        start();
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("market");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        // Registers an installed activity that handles market: links, so the link resolves to it.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, filter);
        WebViewClient client = page().getWebViewClient();
        // true means the tab handed the link over; the task manager then holds one start with that
        // data.
        assertTrue(client.shouldOverrideUrlLoading(web(), "market://details?id=com.example.game"));
        assertEquals(1, RecordingTaskManager.started.size());
        assertEquals(Uri.parse("market://details?id=com.example.game"),
                RecordingTaskManager.started.get(0).getData());
        // A web link stays in the tab: false, and no new start is recorded.
        assertFalse(client.shouldOverrideUrlLoading(web(), "http://example.com/"));
        assertEquals(1, RecordingTaskManager.started.size());
    }

    // Rules the jobs rest on
    @Test
    public void anUnblockedKeywordLetsItsRequestsThroughWhileOthersStayBlocked() {
        start();
        DBHelper db = DBHelper.getInstance(activity).open();
        db.addBlockURL(7, "adserver");
        db.addBlockURL(8, "tracker");
        // Stores a preference named by keyword 7's id, set to true; the test expects that
        // keyword's requests to pass while keyword 8's still get an answer.
        prefs().edit().putBoolean("7", true).commit();
        WebViewClient client = page().getWebViewClient();
        assertNull(client.shouldInterceptRequest(web(), AD));
        assertNotNull(client.shouldInterceptRequest(web(), "http://tracker.example.net/pixel"));
    }

    @Test
    public void addressBarKeepsAGivenSchemeAndSearchesASingleWord() {
        start();
        // A given scheme is kept as typed.
        enter("https://secure.example.com/login");
        assertEquals("https://secure.example.com/login", page().getLastLoadedUrl());
        // A single word without a dot is searched, not loaded.
        enter("weather");
        assertEquals(GOOGLE + "weather", page().getLastLoadedUrl());
    }

    @Test
    public void siteIconOfAHostWithoutSubdomainKeepsTheWholeDomain() {
        start();
        receiveIcon("http://example.com/");
        assertTrue(new File(Utility.getImagePath(activity), "example.com.jpg").exists());
        assertEquals("example.com", column("addHistoryTable", "_domain"));
    }

    @Test
    public void intentLinkToAnAppNotInstalledOpensTheStoreForItsPackage() {
        start();
        // The link names a package that is not installed here.
        String link = "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end";
        assertTrue(page().getWebViewClient().shouldOverrideUrlLoading(web(), link));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // With no app for it, the link opens a store search for the package.
        assertEquals(Uri.parse("market://search?q=pname:com.example.scanner"), started.getData());
    }

    // Helpers
    private void start() { activity = AppTestSupport.startMain(); }
    /**
     * The current tab as TabUtility names it; each call looks it up again, so it follows tab
     * switches.
     */
    private BrowserFragment tab() { return AppTestSupport.currentTab(activity); }
    private WebView web() { return tab().getWebView(); }
    /**
     * The WebView's shadow, which keeps loaded urls, history and reload counts.
     */
    private ShadowWebView page() { return shadowOf(web()); }

    @SuppressWarnings("unchecked")
    private <T extends View> T inTab(int id) { return (T) tab().getView().findViewById(id); }

    /**
     * The same preferences file the app reads, so values written here reach MyWebViewClient.
     */
    private SharedPreferences prefs() {
        return activity.getSharedPreferences("mybrowser.amvrin.spf", Context.MODE_PRIVATE);
    }

    private static void click(View view) {
        // performClick runs the listener; idling then runs any fragment transaction it posted.
        view.performClick();
        AppTestSupport.idle();
    }

    /** Robolectric's activity reports as focused only the view it is told of. */
    private void focus(View view) {
        assertTrue(view.requestFocus());
        // Without this the activity would report no focused view.
        shadowOf(activity).setCurrentFocus(view);
    }

    /** Types into the address bar and presses Enter. */
    private void enter(String text) {
        AppTestSupport.enter(inTab(R.id.editTextUrl), text);
    }

    /** Pages the tab has shown, the last one current. */
    private void visit(String... urls) {
        for (String url : urls) {
            // Each pushed url becomes the current one in turn, so the last is current and the
            // earlier ones are back entries.
            page().pushEntryToHistory(url);
        }
    }

    private void receiveIcon(String url) {
        web().loadUrl(url); // the shadow then reports this url as the page's url and title
        page().getWebChromeClient().onReceivedIcon(web(), Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
    }

    private void drawerItem(int position) { AppTestSupport.drawerItem(activity, position); }

    private void clickRadio(int id) { click(ShadowDialog.getLatestDialog().findViewById(id)); }

    /** Opens the Search Engine dialog, picks a row and sets it; returns the row it preselected. */
    private int chooseSearchEngine(int row) {
        // Drawer item 12 opens the search engine dialog.
        drawerItem(12);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Read before any click, so it is the stored choice.
        int preselected = dialog.getListView().getCheckedItemPosition();
        shadowOf(dialog).clickOnItem(row);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        return preselected;
    }

    private List<String> tabNames() {
        List<String> names = new ArrayList<String>();
        // Names in tab list order, the first tab first.
        for (Tabs t : TabUtility.getInstance().getFragmentTag()) {
            names.add(t.getTabName());
        }
        return names;
    }

    private AllTabsFragment allTabs() {
        return (AllTabsFragment) activity.getSupportFragmentManager().findFragmentByTag(AllTabsFragment.TAG);
    }

    /** Opens the tab list from the current tab and presses Add. */
    private void addTab() {
        click(inTab(R.id.rel_layout));
        click(allTabs().getView().findViewById(R.id.btnAddTab));
    }

    private View tabRow(int position) {
        ListView list = (ListView) allTabs().getView().findViewById(R.id.listViewAlltabs);
        // Builds a row from the adapter rather than taking the one on screen; the tests click
        // views inside it.
        return list.getAdapter().getView(position, null, list);
    }

    private static Fragment childOf(FragmentManager fm, Class<? extends Fragment> type) {
        // Returns the first fragment of the type; when none is found it throws, so a missing
        // screen fails the test with its name.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** All values of a table's column, comma-separated. */
    private String column(String table, String column) {
        // group_concat joins the values with commas and gives null for an empty table.
        return DatabaseUtils.stringForQuery(new DatabaseHelper(activity).getReadableDatabase(),
                "select group_concat(" + column + ") from " + table, null);
    }

    /** Lets the drawer's slide run to its end. */
    private static void settle(DrawerLayout drawer) {
        // 60 steps of 16 ms is about one second of animation.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /** A quick horizontal swipe of 400 px in 40 ms over the page, handed to the web view. */
    private void fling(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Down, middle and up points; fling(100, 500) gives x = 100, 300, 500.
        float[] xs = { fromX, (fromX + toX) / 2, toX };
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        for (int i = 0; i < 3; i++) {
            // Events at 0, 20 and 40 ms with y fixed at 300, so the motion is purely horizontal.
            MotionEvent e = MotionEvent.obtain(t, t + 20 * i, actions[i], xs[i], 300, 0);
            web().onTouchEvent(e);
            // Recycling hands each event back to the pool once it is used.
            e.recycle();
        }
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private Uri onlyDownload() {
        // Fails unless exactly one request was enqueued.
        assertEquals(1, downloads().getRequestCount());
        return shadowOf(downloads().getRequest(0)).getUri();
    }

    /**
     * Activity.startActivityIfNeeded hands its intent straight to the system's task manager, past
     * the Instrumentation where Robolectric records started activities, and Robolectric's own
     * stand-in for that manager drops it: this one writes it down.
     */
    @Implements(value = ActivityTaskManager.class, isInAndroidSdk = false)
    public static class RecordingTaskManager {
        static final List<Intent> started = new ArrayList<Intent>();

        @Implementation
        protected static IActivityTaskManager getService() {
            // Answers every call other than startActivity with default values.
            final Object fallback = ReflectionHelpers.createDeepProxy(IActivityTaskManager.class);
            return (IActivityTaskManager) Proxy.newProxyInstance(IActivityTaskManager.class.getClassLoader(),
                    new Class<?>[] { IActivityTaskManager.class }, (proxy, method, args) -> {
                        if (method.getName().equals("startActivity")) {
                            // The code takes the started Intent from the fourth argument.
                            started.add((Intent) args[3]);
                            // 0 reports a successful start, so the caller treats the link as
                            // handled.
                            return 0; // ActivityManager.START_SUCCESS
                        }
                        return method.invoke(fallback, args);
                    });
        }
    }
}
