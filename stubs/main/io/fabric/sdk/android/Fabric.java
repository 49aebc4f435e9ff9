package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the crash-reporting service's entry point, which no registry here serves. Starting
 * kits does nothing; nothing is sent anywhere.
 */
public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
