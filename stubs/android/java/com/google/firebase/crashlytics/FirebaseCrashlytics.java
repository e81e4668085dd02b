/*
 * Stand-in for Firebase Crashlytics (a crash-report service that is not rebuilt here): keeps the
 * custom keys in memory and writes recorded exceptions to the log, sending nothing anywhere.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    public final Map<String, String> customKeys = new HashMap<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public void recordException(Throwable throwable) {
        Log.w("FirebaseCrashlytics", customKeys.toString(), throwable);
    }
}
