/*
 * Runs the app's network jobs against a local Python server, started as a child process by each
 * test that needs it: a silent crash report, the scheduled block-list download and the address-bar
 * suggestions. startStandIn blocks until the server prints its ready line, and the @After method
 * kills it. Work done on other threads is observed through await, which idles the main looper
 * between short sleeps. One test starts no server, to check that a failed download stores nothing
 * and leaves the activity showing.
 */
package com.torvabex.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torvabex.browser.db.DBHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The jobs that reach the stand-in server (stubs/server.py), started here on the port that
 * pom.xml points the app at.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceStandInTest {

    /**
     * Null until startStandIn runs, which lets stopStandIn skip tests that never start the server.
     */
    private Process standIn;
    /**
     * Temporary directory passed to the server as its data directory, where the crash-report test
     * looks for the stored report.
     */
    private File reports;

    /**
     * The stub.port system property must be set, because ProcessBuilder.start throws a
     * NullPointerException when any argument is null.
     */
    private void startStandIn() throws Exception {
        reports = Files.createTempDirectory("reports").toFile();
        standIn = new ProcessBuilder("python3", "stubs/server.py", "--port",
                System.getProperty("stub.port"), "--data", reports.getPath()).start();
        // Reading the first stdout line blocks until the server writes it; readLine returns null
        // if the process exits first, and the assertion then fails.
        String line = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
        assertTrue(line, line != null && line.startsWith("listening"));
    }

    @After
    public void stopStandIn() throws Exception {
        if (standIn != null) {
            // waitFor after destroy makes sure the process has ended, so its port is free before
            // the next test starts a server.
            standIn.destroy();
            standIn.waitFor();
        }
    }

    /** Idles the main looper until the condition holds, for work done on other threads. */
    private static void await(String what, Callable<Boolean> condition) throws Exception {
        // 200 rounds with a 50 ms sleep give the condition about ten seconds, plus idling time,
        // before the test fails.
        for (int i = 0; i < 200; i++) {
            AppTestSupport.idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out: " + what);
    }

    @Test
    public void crashReportIsStoredByTheService() throws Exception {
        startStandIn();
        // The exception is reported without being thrown, so the test keeps running while ACRA
        // sends the report.
        ACRA.getErrorReporter().handleSilentException(new IllegalStateException("crash-marker-42"));

        await("a stored report", () -> {
            // The condition requires exactly one file in the directory, and that its UTF-8 text
            // contains the exception's class and message.
            File[] files = reports.listFiles();
            return files != null && files.length == 1
                    && new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8)
                            .contains("IllegalStateException: crash-marker-42");
        });
    }

    private ShadowAlarmManager chooseInterval(MainActivity activity, int button) {
        // Position 11 in the drawer order that MainActivityTest checks is Update Interval, whose
        // dialog holds the radio buttons clicked below.
        AppTestSupport.drawerItem(activity, 11);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void updateIntervalSchedulesTheBlockListUpdateAndNotUpdateCancelsIt() throws Exception {
        startStandIn();
        MainActivity activity = AppTestSupport.startMain();
        ShadowAlarmManager alarms = chooseInterval(activity, R.id.rb_hourly);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());

        alarms.fireAlarm(alarm);
        DBHelper db = DBHelper.getInstance(activity);
        // The fired alarm starts the download, which completes off the main thread; the wait ends
        // when exactly six blocked URLs are stored.
        await("the block list stored", () -> db.getBlockURL().size() == 6);

        // Position 10 in the checked drawer order is Blocked Keywords, whose list view shows the
        // stored entries.
        AppTestSupport.drawerItem(activity, 10);
        ListAdapter listed = ((ListView) activity.findViewById(R.id.listurl_lv)).getAdapter();
        List<Object> urls = new ArrayList<Object>();
        for (int i = 0; i < listed.getCount(); i++) {
            urls.add(listed.getItem(i));
        }
        assertTrue(urls.toString(), urls.contains("doubleclick.net") && urls.contains("tracker"));

        activity.onBackPressed();
        AppTestSupport.idle();
        // Picking the not-update option must remove the hourly alarm, leaving no alarm scheduled.
        chooseInterval(activity, R.id.rb_notupdate);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void updateWithTheServiceDownStoresNothing() throws Exception {
        // No server is started, so the download triggered by the alarm cannot reach anything on
        // the port.
        MainActivity activity = AppTestSupport.startMain();
        ShadowAlarmManager alarms = chooseInterval(activity, R.id.rb_daily);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Gives the failing request a second to finish before the looper is idled and the database
        // is read.
        Thread.sleep(1000);
        AppTestSupport.idle();
        assertEquals(0, DBHelper.getInstance(activity).getAllUrl().getCount());
        // A still-shown decor view means the failed download did not close the activity.
        assertTrue(activity.getWindow().getDecorView().isShown());
    }

    @Test
    public void quickSearchOffersHistoryThenTheServiceSuggestionsAndLoadsThePick() throws Exception {
        startStandIn();
        // Starts from an empty database so that the single history row added next is the only
        // possible match.
        AppTestSupport.forgetDatabase();
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).open()
                .addHistory("Example", "http://example.com/page", "example.com");
        MainActivity activity = AppTestSupport.startMain();
        BrowserFragment tab = AppTestSupport.currentTab(activity);
        final AutoCompleteTextView address = (AutoCompleteTextView) tab.getView().findViewById(R.id.editTextUrl);

        address.requestFocus();
        // Focus is set on both the view and the activity's shadow so the text changes below are
        // handled as typing in a focused field.
        shadowOf(activity).setCurrentFocus(address);
        address.setText("exam");
        await("the history match", () -> address.getAdapter().getCount() == 1
                && "http://example.com/page".equals(address.getAdapter().getItem(0)));

        address.setText("wea");
        // "wea" matches no history row, so both entries come from the server, with "weather today"
        // first.
        await("the suggestions", () -> address.getAdapter().getCount() == 2);
        assertEquals("weather today", address.getAdapter().getItem(0));

        address.showDropDown();
        ListView dropDown = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        // Clicking position 0 must load a Google search for the pick, with the space encoded as
        // %20.
        address.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        ShadowWebView web = shadowOf(tab.getWebView());
        assertEquals("https://www.google.com/search?q=weather%20today", web.getLastLoadedUrl());
    }
}
