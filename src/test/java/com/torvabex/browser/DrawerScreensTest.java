/*
 * Robolectric tests that start MainActivity through AppTestSupport, open navigation drawer entries
 * by position and drive the activities, fragments and dialogs they bring up the way a user would.
 * Each test seeds rows straight into the database through DBHelper or the preferences file, then
 * reads screens back as strings and checks them. startApp gives every test a fresh controller,
 * activity, database handle and preferences; a local HttpServer started by serve is stopped
 * afterwards. The later tests pin down rules the screens rest on: MB/KB formatting, history day
 * grouping, keyword row colour and block list parsing.
 */
package com.torvabex.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torvabex.browser.anayticdashboard.AnalyticDashboardFragment;
import com.torvabex.browser.bookmark.NewBookmarkFragment;
import com.torvabex.browser.bookmark.ShowAllBookmarkFragment;
import com.torvabex.browser.datauses.DataUsesFragment;
import com.torvabex.browser.db.DBHelper;
import com.torvabex.browser.db.DatabaseHelper;
import com.torvabex.browser.help.HelpDetailsFragment;
import com.torvabex.browser.help.HelpExpandalbleFragment;
import com.torvabex.browser.history.HistoryFragment;
import com.torvabex.browser.listallurl.ListAllUrlFragment;
import com.torvabex.browser.pagination.analytic.AnalyticFragment;
import com.torvabex.browser.pagination.data.DataMobileWifiFragment;
import com.torvabex.browser.pagination.mostblockads.MostBlockAdsFragment;
import com.torvabex.browser.pagination.mostvisited.MostVisitedFragment;
import com.torvabex.browser.privatetab.PrivateTab;
import com.torvabex.browser.savepage.NewSavePageFragment;
import com.torvabex.browser.savepage.SavePageWebView;
import com.torvabex.browser.savepage.ShowAllSavePageFragment;
import com.torvabex.browser.util.Utility;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each drawer item used as a user does, from the drawer of the started app. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    /**
     * Toast text shown by both the save-page and bookmark forms when a field is empty; the
     * save-page test trims the toast before comparing and the bookmark test does not.
     */
    private static final String NOTHING_SAVED = "Nothing will be saved please enter title or url.";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private DBHelper db;
    private SharedPreferences prefs;
    /**
     * Set only by serve(); stays null in the other tests, so stopServer has nothing to stop.
     */
    private HttpServer server;

    @Before
    public void startApp() {
        controller = AppTestSupport.launchMain();
        activity = controller.get();
        // Same DBHelper the app uses, so rows added here are what the drawer screens read.
        db = DBHelper.getInstance(activity).open();
        // The app's preferences file: it holds previousdataUsage, the usage counter's baseline,
        // and the per-keyword unblock flags keyed by the keyword row id.
        prefs = activity.getSharedPreferences("mybrowser.amvrin.spf", Context.MODE_PRIVATE);
    }

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of 0 stops the server at once without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void privateTabBrowsesWithItsMenuKeepsNoHistoryAndForgetsOnStop() {
        // Drawer position 0 starts PrivateTab with an intent instead of showing a fragment, so
        // that intent is built into a real activity to drive it.
        AppTestSupport.drawerItem(activity, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivateTab.class.getName(), started.getComponent().getClassName());
        ActivityController<PrivateTab> controller = Robolectric.buildActivity(PrivateTab.class, started).setup();
        PrivateTab tab = controller.get();
        WebView web = tab.findViewById(R.id.pt_webView);
        TextView address = tab.findViewById(R.id.editTextUrl);
        AppTestSupport.enter(address, "example.com");
        assertEquals("http://example.com", shadowOf(web).getLastLoadedUrl());
        AppTestSupport.enter(address, "fish & chips");
        assertEquals("https://www.google.com/search?q=fish%20%26%20chips", shadowOf(web).getLastLoadedUrl());

        // Two pushed entries make /b current, so back lands on /a and Forward has somewhere to go.
        shadowOf(web).pushEntryToHistory("http://example.com/a"); // links followed on the page
        shadowOf(web).pushEntryToHistory("http://example.com/b");
        tab.onBackPressed();
        // The private tab's menu is checked by position: 0 Refresh, 1 Forward, 2 Exit.
        popupMenu(tab, 0, "Refresh");
        assertEquals("http://example.com/a", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://example.com/a", address.getText().toString());
        popupMenu(tab, 1, "Forward");
        assertEquals("http://example.com/b", web.getUrl());
        popupMenu(tab, 2, "Exit");
        assertTrue(tab.isFinishing());
        // Browsing in the private tab must leave no history rows behind.
        assertEquals(0, count(db.getAllHistory()));

        // Pausing and stopping the tab is what must clear the cache, disk files included, and the
        // WebView history.
        controller.pause().stop();
        assertTrue(shadowOf(web).wasClearCacheCalled() && shadowOf(web).didClearCacheIncludeDiskFiles());
        assertTrue(shadowOf(web).wasClearHistoryCalled());
    }

    @Test
    public void dataUsageListsSessionsNewestFirstUnderTheTotalAndDeleteClearsThem() {
        db.addHistory("Example", "http://www.example.com/", "example.com");
        db.addDataUsageHistory("2.5", "10-Jan-24 09:30 AM");
        db.addDataUsageHistory("0.5", "9-Jan-24 10:00 PM");
        db.addDataUsageHistory("0.25", "10-Jan-24 01:15 PM");
        // With 2.5 + 0.5 + 0.25 MB stored and 1.5 MB this session, the total reads 4.75 MB. Stored
        // sessions are listed newest first, and values under one MB show as KB: 0.25 MB is 256 KB
        // and 0.5 MB is 512 KB.
        sessionUsed(1.5);
        AppTestSupport.drawerItem(activity, 1);
        ListView list = view(screen(DataUsesFragment.class), R.id.listVDataUsages);
        assertEquals(Arrays.asList("Total Usage 4.75 MB", "Current session 1.50 MB", "10-Jan-24 01:15 PM 256 KB",
                "10-Jan-24 09:30 AM 2.50 MB", "9-Jan-24 10:00 PM 512 KB"), rows(list, R.id.textDate, R.id.textUses));

        shadowOf(activity).clickMenuItem(R.id.m_datausage_delete);
        assertEquals("Do you want to clear data usage?", shadowOf(latestAlert()).getTitle().toString());
        ok(latestAlert());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, count(db.getDataUsageHistory()));
        // After clearing, the baseline is moved to the current counter, so the session starts
        // again from zero.
        assertEquals(Utility.getDataUsage(activity), prefs.getString("previousdataUsage", null));
    }

    @Test
    public void usageSavedWhenTheActivityIsRecreatedIsNotSavedAgainAtItsEnd() {
        db.addHistory("Example", "http://www.example.com/", "example.com");
        sessionUsed(1.5);
        // Usage saved while the activity is recreated must not be added again at its final
        // destroy: one row for today, still "1.5".
        AppTestSupport.recreate(controller);
        controller.pause().stop().destroy();
        assertEquals("1.5", db.getDataUsage(Utility.getDateTime()));
        assertEquals(1, count(db.getDataUsageHistory()));
    }

    @Test
    public void clearDataAsksForAChoiceThenClearsEachTickedKind() throws Exception {
        db.addHistory("Example", "http://www.example.com/", "example.com");
        // One row of each kind plus a cached icon file, so the test can tell which kinds each
        // confirmation clears.
        db.addDataUsage("3", Utility.getDateTime());
        db.addBookmark("Example", "http://www.example.com/");
        db.addSavePage("Example", "http://www.example.com/", "<p>x</p>".getBytes(StandardCharsets.UTF_8));
        File icons = new File(Utility.getImagePath(activity));
        assertTrue(icons.mkdirs() && new File(icons, "example.com.jpg").createNewFile());
        AppTestSupport.drawerItem(activity, 2);
        AlertDialog first = latestAlert();
        // OK with nothing ticked shows a toast and brings up a new choice dialog in place of the
        // first.
        ok(first);
        assertEquals("Please select at least one option", ShadowToast.getTextOfLatestToast());
        assertNotSame(first, latestAlert());
        assertTrue(latestAlert().isShowing());

        // Item 2 alone clears saved pages and leaves bookmarks and history, and the activity keeps
        // running.
        tickAndConfirm(latestAlert(), 2);
        assertEquals(0, count(db.getAllSavePage()));
        assertEquals(1, count(db.getAllBookmark()));
        assertEquals(1, count(db.getAllHistory()));
        assertFalse(activity.isFinishing());

        AppTestSupport.drawerItem(activity, 2);
        // Ticking History and Bookmarks clears both, resets today's usage to "0", deletes the icon
        // folder and restarts MainActivity.
        tickAndConfirm(latestAlert(), 1, 0); // Bookmarks ticked before History
        assertEquals("Data cleared successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(db.getAllBookmark()));
        assertEquals(0, count(db.getAllHistory()));
        assertEquals("0", db.getDataUsage(Utility.getDateTime()));
        assertFalse(icons.exists());
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void referToAFriendSharesTheStoreLink() {
        // Drawer position 3 sends plain text ending in the store link built from the package name.
        AppTestSupport.drawerItem(activity, 3);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
    }

    @Test
    public void savePageStoresTheCurrentPageUnderItsTitleAndShowsItAgain() throws Exception {
        // Non-ASCII and % and # characters, served without a charset, check that the stored bytes
        // are the page's UTF-8 text unchanged.
        String page = "<html><body><p>Café #1, 100% kept for later</p></body></html>";
        String url = serve(page);
        AppTestSupport.enter(addressBar(), url);
        // The tab must have loaded the served url before the save form can prefill it.
        assertEquals(url, AppTestSupport.currentTab(activity).getOriginalUrl());
        AppTestSupport.drawerItem(activity, 4);
        clickInDialog(R.id.btn_newsavepage);
        View form = screen(NewSavePageFragment.class).getView();
        assertEquals(url, text(form, R.id.et_sp_url));
        ((TextView) form.findViewById(R.id.et_sp_title)).setText("");
        click(form, R.id.et_sp_save);
        assertEquals(NOTHING_SAVED, ShadowToast.getTextOfLatestToast().trim());
        ((TextView) form.findViewById(R.id.et_sp_title)).setText("Later");
        // Editing the url field shows that the form's field, not the tab's url, is what gets
        // stored.
        url += "?edited";
        ((TextView) form.findViewById(R.id.et_sp_url)).setText(url);
        click(form, R.id.et_sp_save);
        // Saving finishes off the main thread, so the test polls for the success toast.
        waitFor(() -> "Page saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        Cursor saved = db.getAllSavePage();
        assertTrue(saved.moveToFirst());
        // Columns 1, 2 and 3 of a saved page are title, url and the page's HTML as a blob.
        assertEquals(Arrays.asList("Later", url, page), Arrays.asList(saved.getString(1), saved.getString(2),
                new String(saved.getBlob(3), StandardCharsets.UTF_8)));
        saved.close();

        AppTestSupport.drawerItem(activity, 4);
        clickInDialog(R.id.btn_showsavepage);
        ListView list = view(screen(ShowAllSavePageFragment.class), R.id.list_savepages);
        assertEquals(Collections.singletonList("Later " + url), rows(list, R.id.lt_sb_title, R.id.lt_sb_url));
        AppTestSupport.tap(list, 0);
        WebView shown = view(screen(SavePageWebView.class), R.id.webView_savePage);
        // Opening a saved page shows the stored HTML through loadDataWithBaseURL rather than
        // fetching the url.
        assertEquals(page, shadowOf(shown).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void bookmarkStoresTitleAndUrlAndOpensItFromTheList() {
        AppTestSupport.enter(addressBar(), "example.com");
        AppTestSupport.drawerItem(activity, 5);
        clickInDialog(R.id.btn_newbookmark);
        View form = screen(NewBookmarkFragment.class).getView();
        assertEquals("http://example.com", text(form, R.id.et_sb_url));
        ((TextView) form.findViewById(R.id.et_sb_title)).setText("");
        click(form, R.id.et_sb_save);
        assertEquals(NOTHING_SAVED, ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(db.getAllBookmark()));
        ((TextView) form.findViewById(R.id.et_sb_title)).setText("Example");
        ((TextView) form.findViewById(R.id.et_sb_url)).setText("http://example.com/news");
        click(form, R.id.et_sb_save);
        assertEquals("Bookmark added successfully", ShadowToast.getTextOfLatestToast());

        // Loading another address first means the later load can only have come from tapping the
        // bookmark.
        AppTestSupport.enter(addressBar(), "other.org");
        AppTestSupport.drawerItem(activity, 5);
        clickInDialog(R.id.btn_showbookmark);
        ListView list = view(screen(ShowAllBookmarkFragment.class), R.id.list_sb);
        assertEquals(Collections.singletonList("Example http://example.com/news"), rows(list, R.id.lt_sb_title, R.id.lt_sb_url));
        AppTestSupport.tap(list, 0);
        assertEquals("http://example.com/news", lastLoadedInTab());
        assertTrue(AppTestSupport.currentTab(activity).isVisible());
    }

    @Test
    public void historyGroupsEntriesByDayWithTheDaysUsageAndOpensOne() {
        // Two old entries on the same UTC day, with explicit timestamps so they fall on an earlier
        // day than the row added next.
        insertDated(DatabaseHelper.DATABASE_TABLE_History, "2024-03-10 12:00:00", "http://old.example/1");
        insertDated(DatabaseHelper.DATABASE_TABLE_History, "2024-03-10 12:05:00", "http://old.example/2");
        db.addHistory("New", "http://new.example/", "new.example");
        // Headers show the day in the default zone as dd-MMM-yyyy, so the expected text is built
        // the same way.
        String earlierDay = new SimpleDateFormat("dd-MMM-yyyy").format(Date.from(Instant.parse("2024-03-10T12:00:00Z")));
        db.addDataUsage("2.5", earlierDay);
        sessionUsed(0.25);
        AppTestSupport.drawerItem(activity, 6);
        ListView list = view(screen(HistoryFragment.class), R.id.list_history);
        // Only the first row of each day shows a header with the date and that day's usage; days
        // are newest first, and so are entries within a day (/2 above /1). Today's 0.25 MB session
        // reads as 256 KB.
        assertEquals(Arrays.asList(Utility.getDateTime() + " 256 KB | http://new.example/",
                earlierDay + " 2.50 MB | http://old.example/2", "http://old.example/1"), rows(list, row ->
                (row.findViewById(R.id.lt_his_section).getVisibility() != View.VISIBLE ? "" : text(row, R.id.lt_his_headerDate)
                        + " " + text(row, R.id.lt_his_headerDataUsage) + " | ") + text(row, R.id.lt_his_url)));
        AppTestSupport.tap(list, 1);
        assertEquals("http://old.example/2", lastLoadedInTab());
        assertTrue(AppTestSupport.currentTab(activity).isVisible());
    }

    @Test
    public void blockUnblockStoresTypedKeywordsAndTheChoiceForListedOnes() {
        // Drawer position 9 opens the Block/Unblock dialog; clicking its button with an empty box
        // only shows a toast.
        AppTestSupport.drawerItem(activity, 9);
        clickInDialog(R.id.btnBlockUrl);
        assertEquals("Please enter keyword", ShadowToast.getTextOfLatestToast());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtAutoComp)).setText("tracker");
        clickInDialog(R.id.btnBlockUrl);
        // A typed keyword is stored, the dialog closes, and the flag under the new row id reads
        // false, meaning blocked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Cursor stored = db.getAllUrl();
        assertTrue(stored.moveToFirst());
        String id = stored.getString(0);
        assertEquals("tracker", stored.getString(1));
        stored.close();
        assertFalse(prefs.getBoolean(id, true));
        assertEquals(Collections.singletonList("tracker"), db.getBlockURL());

        // Picking a listed keyword turns the button into a toggle: Unblock sets its flag true and
        // drops it from getBlockURL, and Block sets it back.
        assertEquals("Unblock", pickListedKeyword());
        clickInDialog(R.id.btnBlockUrl);
        assertTrue(prefs.getBoolean(id, false));
        assertEquals(Collections.emptyList(), db.getBlockURL());
        assertEquals("Block", pickListedKeyword());
        clickInDialog(R.id.btnBlockUrl);
        assertFalse(prefs.getBoolean(id, true));
        assertEquals(Collections.singletonList("tracker"), db.getBlockURL());

        // After a keyword is picked, typing in the box adds a new keyword instead of toggling the
        // picked one; the picked one's flag stays false and both are listed in insertion order.
        pickListedKeyword();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtAutoComp)).setText("popup");
        clickInDialog(R.id.btnBlockUrl);
        assertFalse(prefs.getBoolean(id, true));
        assertEquals(Arrays.asList("tracker", "popup"), db.getBlockURL());
    }

    @Test
    public void blockedKeywordsListsEveryStoredKeywordAndUrl() throws Exception {
        // URL and id are parallel arrays; addBlockURL(77, "popup") adds one more keyword under its
        // own id.
        db.addBlockURL(new JSONObject("{\"blockList\":{\"URL\":[\"ads.example\",\"track.example\"],\"id\":[\"1\",\"2\"]}}"));
        db.addBlockURL(77, "popup");
        prefs.edit().putBoolean("2", true).commit(); // unblocked, still stored
        AppTestSupport.drawerItem(activity, 10);
        ListView list = view(screen(ListAllUrlFragment.class), R.id.listurl_lv);
        // Drawer position 10 lists every stored keyword, including the one whose flag says
        // unblocked.
        assertEquals(Arrays.asList("ads.example", "track.example", "popup"), rows(list, R.id.lt_autocomplete_block));
    }

    @Test
    public void analyticDashboardShowsItsFourPagesAndOpensSites() {
        // Today alpha.com has 3 visits and beta.com 1.
        for (String domain : new String[] { "alpha.com", "alpha.com", "alpha.com", "beta.com" }) {
            db.addMostViewedandAnalytics(domain, "http://www." + domain + "/", domain);
        }
        // The two gamma.com visits are dated back with Utility.getCalculatedDateTime(-60), so they
        // fall outside group 0 of the Most Visited page but inside group 2.
        String twoMonthsAgo = Utility.getCalculatedDateTime(-60);
        insertDated(DatabaseHelper.DATABASE_TABLE_MostViewed_Analytics, twoMonthsAgo, "http://www.gamma.com/");
        insertDated(DatabaseHelper.DATABASE_TABLE_MostViewed_Analytics, twoMonthsAgo, "http://www.gamma.com/");
        db.addblockAds("ads", "http://ads.example/1");
        db.addblockAds("ads", "http://ads.example/2");
        // Two blocked ads today and one dated back with getCalculatedDateTime(-100) give 2 in
        // group 0 and 3 in group 3.
        insertDated(DatabaseHelper.DATABASE_TABLE_BLOCKADS_COUNT, Utility.getCalculatedDateTime(-100), "http://ads.example/3");
        Utility.saveMobileWifiData(activity, "WIFI", "10");
        Utility.saveMobileWifiData(activity, "MOBILE", "12.5");

        AppTestSupport.drawerItem(activity, 13);
        Fragment dashboard = screen(AnalyticDashboardFragment.class);
        assertEquals(4, ((ViewPager) view(dashboard, R.id.ad_vpPager)).getAdapter().getCount());
        ExpandableListView visited = view(page(dashboard, MostVisitedFragment.class), R.id.most_visited_expandableListView);
        assertEquals(Arrays.asList("alpha.com", "beta.com"), children(visited, 0));
        assertEquals(Arrays.asList("alpha.com", "gamma.com", "beta.com"), children(visited, 2));
        ListView shares = view(page(dashboard, AnalyticFragment.class), R.id.listview_analytic);
        // Shares are out of 6 visits: alpha 3/6 is 50%, gamma 2/6 is 33% and beta 1/6 is 16%,
        // rounded down.
        assertEquals(Arrays.asList("alpha.com 50%", "gamma.com 33%", "beta.com 16%"),
                rows(shares, R.id.textDomainName, R.id.textPerecentage));
        ExpandableListView ads = view(page(dashboard, MostBlockAdsFragment.class), R.id.most_visited_expandableListView);
        assertEquals(Collections.singletonList("2 ads blocked"), children(ads, 0));
        assertEquals(Collections.singletonList("3 ads blocked"), children(ads, 3));
        View data = page(dashboard, DataMobileWifiFragment.class).getView();
        // The saved values 12.5 for mobile and 10 for wifi read back as 2.5 MB mobile and 10.0 MB
        // wifi.
        assertEquals("2.5 MB / 10.0 MB", text(data, R.id.mobiledatausage) + " / " + text(data, R.id.wifidatausage));

        tapChild(visited, 2, 1);
        assertEquals("http://gamma.com", lastLoadedInTab());
        assertTrue(AppTestSupport.currentTab(activity).isVisible());
        AppTestSupport.drawerItem(activity, 13);
        AppTestSupport.tap(view(page(screen(AnalyticDashboardFragment.class), AnalyticFragment.class), R.id.listview_analytic), 0);
        assertEquals("http://alpha.com", lastLoadedInTab());
    }

    @Test
    public void helpOpensTheTappedEntryAndAboutShowsItsPart() {
        // The help list's groups and detail texts come from these two arrays, matched by index.
        String[] titles = activity.getResources().getStringArray(R.array.help_menu);
        String[] texts = activity.getResources().getStringArray(R.array.help_menu_items);
        AppTestSupport.drawerItem(activity, 14);
        ExpandableListView list = view(screen(HelpExpandalbleFragment.class), R.id.help_expandableListView);
        assertEquals(titles.length, list.getExpandableListAdapter().getGroupCount());
        tapChild(list, 2, 0);
        View detail = screen(HelpDetailsFragment.class).getView();
        assertEquals(texts[2], text(detail, R.id.textHelp));
        assertEquals(titles[2], activity.getActionBar().getTitle().toString());
        // Ordinary entries hide the about section; entry 11 shows it.
        assertEquals(View.GONE, detail.findViewById(R.id.helpaboutll).getVisibility());

        activity.onBackPressed();
        // Lets the back navigation finish so the list is shown again before the next tap.
        AppTestSupport.idle();
        tapChild(list, 11, 0);
        detail = screen(HelpDetailsFragment.class).getView();
        assertEquals(texts[11], text(detail, R.id.textHelp));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.helpaboutll).getVisibility());
    }

    @Test
    public void historyAndBookmarkListsComeBackWhenTheActivityIsRecreatedAndStillOpenAnEntry() {
        db.addHistory("Old", "http://old.example/", "old.example");
        db.addBookmark("Kept", "http://kept.example/");
        AppTestSupport.drawerItem(activity, 6);
        // recreate returns a new MainActivity, and the field is reassigned so later lookups use
        // the live activity rather than the destroyed one.
        activity = AppTestSupport.recreate(controller);
        // The restored history list must still be wired to the tab: tapping its row loads the url
        // there.
        AppTestSupport.tap(view(screen(HistoryFragment.class), R.id.list_history), 0);
        assertEquals("http://old.example/", lastLoadedInTab());

        AppTestSupport.drawerItem(activity, 5);
        clickInDialog(R.id.btn_showbookmark);
        activity = AppTestSupport.recreate(controller);
        AppTestSupport.tap(view(screen(ShowAllBookmarkFragment.class), R.id.list_sb), 0);
        assertEquals("http://kept.example/", lastLoadedInTab());
        assertTrue(AppTestSupport.currentTab(activity).isVisible());
    }

    // Rules the screens rest on

    @Test
    public void dataUsageBetween1000And1024KbReadsAsOneMb() {
        // Newest first: 1.0 MB reads 1.00 MB; 0.98 MB is 1003.5 KB, which is at least 1000 and so
        // also reads 1.00 MB; 0.97 MB is 993.28 KB, shown as 993 KB. The first row is the 2.95 MB
        // total.
        db.addDataUsageHistory("0.97", "10-Jan-24 09:00 AM");
        db.addDataUsageHistory("0.98", "10-Jan-24 10:00 AM");
        db.addDataUsageHistory("1.0", "10-Jan-24 11:00 AM");
        AppTestSupport.drawerItem(activity, 1);
        ListView list = view(screen(DataUsesFragment.class), R.id.listVDataUsages);
        assertEquals(Arrays.asList("2.95 MB", "1.00 MB", "1.00 MB", "993 KB"), rows(list, R.id.textUses));
    }

    @Test
    public void historyDayIsTheLocalDayOfTheUtcTimestamp() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // Tokyo is UTC+9, so 23:30 UTC on 10 March is 08:30 local on 11 March.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            assertEquals("11-Mar-2024", Utility.sqliteDateToAppDate("2024-03-10 23:30:00"));
        } finally {
            // Restores the default zone so other tests see the zone they started with.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aRecycledKeywordRowIsRedOnlyWhenItsKeywordIsUnblocked() {
        db.addBlockURL(1, "tracker");
        db.addBlockURL(2, "popup");
        // Keyword 1 is unblocked and keyword 2 is blocked because it has no flag.
        prefs.edit().putBoolean("1", true).commit();
        AppTestSupport.drawerItem(activity, 9);
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dbu_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(Color.RED, ((TextView) row.findViewById(R.id.lt_autocomplete_block)).getCurrentTextColor());
        // Passing the red row back as convertView checks that binding a blocked keyword resets the
        // colour.
        row = list.getAdapter().getView(1, row, list);
        assertNotEquals(Color.RED, ((TextView) row.findViewById(R.id.lt_autocomplete_block)).getCurrentTextColor());
    }

    @Test
    public void blockListReplyThatFailsAsJsonKeepsTheStoredList() throws Exception {
        db.addBlockURL(new JSONObject("{\"blockList\":{\"URL\":[\"a.example\"],\"id\":[\"1\"]}}"));
        // "{}" has no blockList, and the second reply has two URLs but only one id; each must
        // throw JSONException and leave the stored list as it was.
        for (String reply : new String[] { "{}", "{\"blockList\":{\"URL\":[\"x.example\",\"y.example\"],\"id\":[\"9\"]}}" }) {
            try {
                db.addBlockURL(new JSONObject(reply));
                fail(reply);
            } catch (JSONException expected) {
            }
        }
        assertEquals(Collections.singletonList("a.example"), db.getBlockURL());
    }

    @Test
    public void blockListSkipsOnlyTheUnblockedIds() throws Exception {
        db.addBlockURL(new JSONObject("{\"blockList\":{\"URL\":[\"a.example\",\"b.example\",\"c.example\"],\"id\":[\"1\",\"2\",\"3\"]}}"));
        // Only a flag set to true skips a keyword: "2" is dropped, while "3" set to false and "1"
        // with no flag are kept.
        prefs.edit().putBoolean("2", true).putBoolean("3", false).commit();
        assertEquals(Arrays.asList("a.example", "c.example"), db.getBlockURL());
    }

    // Helpers

    private TextView addressBar() {
        // Address bar of the tab fragment currently shown in MainActivity.
        return AppTestSupport.currentTab(activity).getView().findViewById(R.id.editTextUrl);
    }

    private String lastLoadedInTab() {
        return shadowOf(AppTestSupport.currentTab(activity).getWebView()).getLastLoadedUrl();
    }

    /** Opens the private tab's menu and picks the item at that place; the popup's content is its list. */
    private static void popupMenu(Activity host, int position, String title) {
        host.findViewById(R.id.pt_menu).performClick();
        AppTestSupport.idle();
        // The popup's content is read as a ListView, and the title at that position is checked
        // before tapping, so a reordered menu fails on the title rather than on a wrong action.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(title, ((MenuItem) items.getAdapter().getItem(position)).getTitle().toString());
        AppTestSupport.tap(items, position);
    }

    /**
     * Searches the activity's top-level fragments; page searches the child fragments of a fragment
     * such as the dashboard's pager.
     */
    private <T extends Fragment> T screen(Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T page(Fragment parent, Class<T> type) {
        return find(parent.getChildFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            // isInstance is false for null, so null slots in the list are skipped, and fragments
            // that are listed but no longer added are ignored.
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
        }
        // Failing with the type's name tells which screen the drawer item did not bring up.
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /**
     * Unchecked cast to the caller's view type; a wrong id or type shows up as a
     * ClassCastException at the call site.
     */
    @SuppressWarnings("unchecked")
    private static <V extends View> V view(Fragment fragment, int id) {
        return (V) fragment.getView().findViewById(id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        // Idles after the click so work the handler posted to the main looper has run before the
        // test checks.
        AppTestSupport.idle();
    }

    private static void clickInDialog(int id) {
        // Searches the decor view of the newest dialog, so the button is found wherever that
        // dialog's layout puts it.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void ok(AlertDialog dialog) {
        // Clicks the positive button and idles so any dialog or toast it opens is in place before
        // the next check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
    }

    /** Ticks the Clear Data items in this order, then Ok and Yes. */
    private static void tickAndConfirm(AlertDialog dialog, int... items) {
        for (int item : items) {
            AppTestSupport.tap(dialog.getListView(), item);
        }
        ok(dialog);
        ok(latestAlert());
    }

    /** Opens Block/Unblock Keyword, picks the listed keyword and returns what the button offers. */
    private String pickListedKeyword() {
        // Opens a fresh dialog each time and taps row 0, so it assumes the keyword to toggle is
        // listed first; returns the button label, "Block" or "Unblock".
        AppTestSupport.drawerItem(activity, 9);
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppTestSupport.tap((ListView) dialog.findViewById(R.id.dbu_list), 0);
        return text(dialog.getWindow().getDecorView(), R.id.btnBlockUrl);
    }

    /** Expands the group and taps the child's text; the touched list holds the focus. */
    private static void tapChild(ExpandableListView list, int group, int child) {
        list.expandGroup(group);
        // performItemClick wants the flat position across expanded groups, so the packed
        // group/child position is converted after expanding.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.requestFocus();
        shadowOf((Activity) list.getContext()).setCurrentFocus(list);
        // The child view is built fresh from the adapter with no convertView and passed as the
        // clicked view.
        list.performItemClick(list.getExpandableListAdapter().getChildView(group, child, false, null, list), flat, child);
        AppTestSupport.idle();
    }

    private static List<String> children(ExpandableListView list, int group) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Children of these adapters are read as strings; any other child type fails the cast.
        return IntStream.range(0, adapter.getChildrenCount(group)).mapToObj(i -> (String) adapter.getChild(group, i))
                .collect(Collectors.toList());
    }

    private static List<String> rows(ListView list, Function<View, String> describe) {
        // Each row is bound into a new view with a null convertView, so one row's state cannot
        // leak into the text read for the next.
        return IntStream.range(0, list.getAdapter().getCount())
                .mapToObj(i -> describe.apply(list.getAdapter().getView(i, null, list))).collect(Collectors.toList());
    }

    /** Each row as the texts of these views, joined by spaces. */
    private static List<String> rows(ListView list, int... ids) {
        // Example: ids textDate and textUses turn a row into "10-Jan-24 01:15 PM 256 KB".
        return rows(list, row -> Arrays.stream(ids).mapToObj(id -> text(row, id)).collect(Collectors.joining(" ")));
    }

    private static int count(Cursor cursor) {
        int count = cursor.getCount();
        // Closes the cursor after counting, so callers can pass a query straight in.
        cursor.close();
        return count;
    }

    /** Makes the usage counter read as this many MB used since the app's start. */
    private void sessionUsed(double mb) {
        // Sets the baseline to the counter minus mb, so the app's difference equals mb: a counter
        // at 20.0 with mb 1.5 stores 18.5.
        double now = Double.parseDouble(Utility.getDataUsage(activity));
        prefs.edit().putString("previousdataUsage", String.valueOf(now - mb)).commit();
    }

    /** A row with an explicit UTC _datetime, as CURRENT_TIMESTAMP would have stored it then. */
    private void insertDated(String table, String utc, String url) {
        ContentValues row = new ContentValues();
        String domain = url.replaceAll("^http://(www\\.)?|/.*$", "");
        row.put(DatabaseHelper.KEY_NAME, domain);
        row.put(DatabaseHelper.KEY_URL, url);
        // Rows for the blocked-ads table get no domain value; the other tables get the domain in
        // both name and domain.
        if (!table.equals(DatabaseHelper.DATABASE_TABLE_BLOCKADS_COUNT)) {
            row.put(DatabaseHelper.KEY_DOMAIN, domain);
        }
        row.put(DatabaseHelper.KEY_Datetime, utc);
        DatabaseHelper helper = new DatabaseHelper(activity);
        // insert returns -1 on failure, so a rejected row fails here instead of leaving a later
        // count wrong.
        assertTrue(helper.getWritableDatabase().insert(table, null, row) != -1);
        helper.close();
    }

    /** Serves the page on 127.0.0.1 and returns its url. */
    private String serve(String page) throws Exception {
        // Port 0 lets the system pick a free port, read back below to build the url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page.html", exchange -> {
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html"); // no charset, as many servers send
            // The declared length is the UTF-8 byte count, which differs from the character count
            // because of the é.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/page.html";
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, 50 ms apart (about 10 seconds), idling the main looper between
        // checks so posted results can arrive.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            AppTestSupport.idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
