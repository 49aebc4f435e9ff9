package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the crash-reporting service's kit, which no registry here serves. It reports
 * nothing; the app's own crash reports go out through ACRA.
 */
public class Crashlytics extends Kit {
}
