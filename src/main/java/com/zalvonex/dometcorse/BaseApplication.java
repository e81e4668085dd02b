/*
 * Prepares process-wide state at startup and tracks whether any activity is visible. onCreate
 * resets stored user preferences when their stored version is stale or demo mode is still set. It
 * then publishes the singleton, binds the request manager and installs a default font. Finally it
 * listens for index-loading broadcasts, registers the lifecycle callbacks and makes sure a client
 * secret key exists. The callbacks count started activities, so update checks run when the app
 * comes to the foreground and applicationDidEnterInBackground can report a count of zero.
 */
package com.zalvonex.dometcorse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;

import androidx.multidex.MultiDex;

import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.helpers.Constants;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.manager.AbstractRequestManager;
import com.zalvonex.dometcorse.manager.RemoteUpdateMessageManager;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.security.SecureRandom;
import java.util.Random;

public class BaseApplication extends Application {
    private static final String SHARED_PREFERENCE_VERSION = "SHARED_PREFERENCE_VERSION";

    @SuppressLint("ApplySharedPref")
    private void checkSharedPreferenceVersion() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as 0, so a fresh install with BuildConfig.SHARED_PREFERENCE_VERSION
        // of 1 takes the reset branch once (0 < 1), stores 1 and skips it on later launches.
        int savedSharedPreferenceVersion = sp.getInt(SHARED_PREFERENCE_VERSION, 0);
        // check if the saved SHARED_PREFERENCE_VERSION is up to date
        if (savedSharedPreferenceVersion < BuildConfig.SHARED_PREFERENCE_VERSION) {
            // if not, clear user prefs
            SharedPreferencesHelper.clearUserContractId(this, false);
            SharedPreferencesHelper.saveSession(this, false);
            SharedPreferencesHelper.saveIsDemoMode(this, false);

            // save shared preference version
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(SHARED_PREFERENCE_VERSION, BuildConfig.SHARED_PREFERENCE_VERSION);
            // commit writes synchronously, which the ApplySharedPref suppression covers, so the
            // new version is stored before startup goes on.
            editor.commit();
        }

        // if it's a demo, clear user prefs
        if (SharedPreferencesHelper.getIsDemoMode(this)) {
            // A stored demo flag wipes the contract id and session again on each launch, so demo
            // sessions do not survive a process restart.
            SharedPreferencesHelper.clearUserContractId(this, false);
            SharedPreferencesHelper.saveSession(this, false);
            SharedPreferencesHelper.saveIsDemoMode(this, false);
        }

        // Reset on every launch, whichever branch ran above.
        SharedPreferencesHelper.saveCurrentPriorityForPromotionalBloc(this, 0);
    }

    private void generateClientRandomSecretKey() {
        // A key is generated only while the stored value is empty; otherwise the existing one is
        // kept.
        if (SharedPreferencesHelper
                .getSecretKey(this)
                .isEmpty()) {
            final byte size = 32;
            byte[] bytes = new byte[size];

            Random r = new SecureRandom();
            r.nextBytes(bytes);

            // 32 random bytes Base64-encoded without line breaks give a 44-character string
            // (ceil(32 / 3) * 4).
            SharedPreferencesHelper.saveSecretKey(this, Base64.encodeToString(bytes, Base64.NO_WRAP));
        }
    }

    private static BaseApplication instance;
    /**
     * Counts activities between onStart and onStop; zero means none is visible.
     */
    private int numStarted = 0;

    private boolean indexIsLoading;

    // true until the first activity of this process has started
    private boolean isFirstLaunch;

    public Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Zero before the increment means the app is coming to the foreground, so the check
            // runs once per return rather than on every switch. Android starts the next activity
            // before stopping the previous one, so the count stays above zero during switches.
            if (numStarted == 0) {
                if (activity instanceof AbstractActivity) {
                    // isFirstLaunch is read before it is cleared below, so only the first
                    // foregrounding of the process passes true; only AbstractActivity instances
                    // trigger the check.
                    RemoteUpdateMessageManager.getInstance().checkUpdates((AbstractActivity) activity, isFirstLaunch);
                }
            }
            numStarted++;

            isFirstLaunch = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            numStarted--;
        }

    };

    public boolean applicationDidEnterInBackground() {
        // Also true before the first activity starts, since the counter begins at 0.
        return numStarted == 0;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Secondary dex files must be installed here, before onCreate and before any class in them
        // is loaded.
        MultiDex.install(this);
    }

    public void initRequestManager() {
        // Rebinds the request manager using getInstance(true), where onCreate uses false.
        AbstractRequestManager.getInstance(true).setApplicationContext(this);
    }

    public boolean isIndexIsLoading() {
        return indexIsLoading;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isFirstLaunch = true;

        // Runs before anything else reads the preferences, so later steps see the reset values.
        checkSharedPreferenceVersion();
        // getInstance returns null until this line has run.
        instance = this;
        AbstractRequestManager.getInstance(false).setApplicationContext(this);

        ViewPump.Builder config;
        config = ViewPump.builder();
        // Views without their own fontPath attribute get the default Roboto font; R.attr.fontPath
        // lets a layout override it per view.
        config.addInterceptor(new CalligraphyInterceptor(
                new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/Roboto-RobotoRegular.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()));
        ViewPump.init(config.build());

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getExtras() != null) {
                    // An intent without extras leaves the flag unchanged; extras lacking the key
                    // set it to false, the Bundle default.
                    indexIsLoading = intent.getExtras().getBoolean("indexIsLoading");
                }
            }
        }, new IntentFilter(Constants.inedxLoadingIntent));

        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        generateClientRandomSecretKey();
    }

    public static synchronized BaseApplication getInstance() {
        return instance;
    }
}
