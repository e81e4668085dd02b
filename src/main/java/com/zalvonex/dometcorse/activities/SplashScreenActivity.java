/*
 * Splash screen that shows the version and build type, stores a reload-dashboard flag, and starts
 * a thread that sleeps two seconds and then calls goFurther. goFurther navigates only once the
 * timer is done and no update dialog is showing. The dialog's validate callback clears that flag
 * and calls goFurther again, so whichever of the two finishes last triggers navigation. Navigation
 * picks region picker, authentication or the drawer, then finishes the splash.
 */
package com.zalvonex.dometcorse.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.managers.BiometricManager;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;
import com.zalvonex.dometcorse.scene.authentication.AuthenticationActivity;
import com.zalvonex.dometcorse.utils.Utils;

public class SplashScreenActivity extends AbstractActivity {
    /**
     * Set only by the splash thread; goFurther reads it to know the two-second wait is over.
     */
    private boolean timerDone;

    @Override
    public int myView() {
        return R.layout.activity_splash;
    }

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView versionText = (TextView) findViewById(R.id.application_version);
        TextView buildTypeText = (TextView) findViewById(R.id.text_buildtype);

        // The label is hidden in prod and preprod; INVISIBLE keeps its space in the layout.
        buildTypeText.setVisibility(hideBuildType() ? View.INVISIBLE : View.VISIBLE);
        versionText.setText(String.format(getString(R.string.app_version), "4.6.3"));
        SharedPreferencesHelper.saveReloadDashBoard(this, true);

        Thread splashTread = new Thread() {
            @Override public void run() {
                try {
                    sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    timerDone = true;
                    goFurther();
                }

            }
        };
        splashTread.start();
    }

    @Override public void onDialogValidateCLicked() {
        updateDialogShown = false;
        goFurther();
    }

    /**
     * Synchronized because it is called from both the splash thread and the dialog callback. The
     * isFinishing check stops a second call from navigating again after finish has run.
     */
    private synchronized void goFurther() {
        if (isFinishing()) {
            return;
        }

        if (!updateDialogShown && timerDone) {
            // No territory goes to the region picker. No saved session goes to authentication.
            // With a session, biometrics that can authenticate and were accepted also go to
            // authentication. Otherwise the login is logged to analytics and the drawer opens
            // directly.
            if (TerritoireHelper.getSelectedTerritoire(this) != null) {
                if (SharedPreferencesHelper.getSession(this)) {
                    if (BiometricManager.Companion.canAuthenticate(this) && dataManager.biometricAuthenticationAccepted()) {
                        openNextActivity(AuthenticationActivity.class);
                    } else {
                        tagAuthenticationIntoTheApp();
                        DrawerActivity.openDrawerActivity(this);
                        overridePendingTransition(0, 0);
                    }
                } else {
                    openNextActivity(AuthenticationActivity.class);
                }
            } else {
                openNextActivity(RegionPickerActivity.class);
            }
            // Every branch reaches this line, so the splash always leaves the back stack once
            // navigation happens.
            finish();
        }
    }

    @Override protected void onStart() {
        super.onStart();
    }

    private boolean hideBuildType() {
        return Utils.isProd() || Utils.isPreprod();
    }

    private void openNextActivity(Class activity) {
        try {
            Intent intent = new Intent(SplashScreenActivity.this, activity);
            // NEW_TASK with CLEAR_TASK empties the task, so back from the next screen does not
            // return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void tagAuthenticationIntoTheApp() {
        AnalyticsManager.Companion.getInstance().logAuthenticationIntoTheApp(0f,
                getString(R.string.successful_message_OK),
                getString(R.string.authentification_into_app_remember_me));
    }

}
