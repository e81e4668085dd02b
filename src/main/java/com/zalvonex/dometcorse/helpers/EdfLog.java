/*
 * Static logging entry points with the same d/e/i/v/w shape as android.util.Log, taking a tag, a
 * message and optionally a Throwable, so call sites can log without calling Log directly.
 */
package com.zalvonex.dometcorse.helpers;

import android.util.Log;

// Only errors are logged; the other levels are no-ops.

public class EdfLog {

    public static void d(String tag, String text, Throwable e) {
    }

    public static void d(String tag, String msg) {
    }

    /**
     * Hands the message and throwable to Log.e, so the stack trace reaches logcat.
     */
    public static void e(String tag, String text, Throwable e) {
            Log.e(tag, text, e);
    }

    public static void e(String tag, String msg) {
            Log.e(tag, msg);
    }

    public static void i(String tag, String text, Throwable e) {
    }

    public static void i(String tag, String msg) {
    }

    public static void v(String tag, String text, Throwable e) {
    }

    public static void v(String tag, String msg) {
    }

    public static void w(String tag, String text, Throwable e) {
    }

    public static void w(String tag, String msg) {
    }
    public static void w(String tag, Throwable e) {
    }
}
