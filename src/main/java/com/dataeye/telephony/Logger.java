/*
 * Writes collector messages to the Android log at warning level under one fixed tag.
 */
package com.dataeye.telephony;

import android.util.Log;

public class Logger {
    private static final String TAG = "DeviceIdCollector";

    public static void log(String msg) {
        Log.w(TAG, msg);
    }
}
