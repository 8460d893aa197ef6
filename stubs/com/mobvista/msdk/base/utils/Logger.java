/*
 * Stand-in for the Mobvista SDK (an ad service, not rebuilt): its Logger, writing to the Android log.
 */
package com.mobvista.msdk.base.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
