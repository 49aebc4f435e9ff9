package com.torvabex.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.torvabex.browser.db.DBHelper;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as its launcher does, in a fresh Robolectric application each time.
 */
public class AppTestSupport {

    /** Launches the manifest's launcher activity and lets its first transactions run. */
    public static MainActivity startMain() {
        return launchMain().get();
    }

    public static MainActivity startMain(Intent intent) {
        return launchMain(intent).get();
    }

    /** As startMain, keeping the controller for a recreation or a destroy. */
    public static ActivityController<MainActivity> launchMain() {
        return launchMain(launcherIntent());
    }

    private static ActivityController<MainActivity> launchMain(Intent intent) {
        forgetDatabase();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** Recreates the activity, as a configuration change does, and returns the new one. */
    public static MainActivity recreate(ActivityController<MainActivity> controller) {
        controller.recreate();
        idle();
        return controller.get();
    }

    private static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** DBHelper keeps its first context for the JVM's life; each test's application gets its own. */
    public static void forgetDatabase() {
        try {
            Field instance = DBHelper.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of a list, as a user does. */
    public static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Picks a drawer item (positions as in MainActivity.selectMenu). */
    public static void drawerItem(MainActivity activity, int position) {
        tap((ListView) activity.findViewById(R.id.listView_menu), position);
    }

    /** Focuses the field, types and presses Enter (Robolectric reports as focused what setCurrentFocus got). */
    public static void enter(TextView field, String text) {
        field.requestFocus();
        shadowOf((Activity) field.getContext()).setCurrentFocus(field);
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    public static BrowserFragment currentTab(MainActivity activity) {
        return (BrowserFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(TabUtility.getInstance().getCurrentFragmentTag());
    }
}
