package com.torvabex.browser;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torvabex.browser.db.DBHelper;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher does, in a fresh Robolectric application each time.
 */
public class AppTestSupport {

    /** Launches the manifest's launcher activity and lets its first transactions run. */
    public static MainActivity startMain() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return startMain(launch);
    }

    public static MainActivity startMain(Intent intent) {
        forgetDatabase();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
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

    public static BrowserFragment currentTab(MainActivity activity) {
        return (BrowserFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(TabUtility.getInstance().getCurrentFragmentTag());
    }
}
