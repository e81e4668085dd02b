/*
 * Turns a deep-link name, a tab and an id into a DeepLinkDirector, then opens the matching screen.
 * shouldRedirect checks its input and calls workOutScheme, which resolves the name to a drawer
 * position and an activity code. workOutScheme also saves the link for later when there is no
 * session and no demo mode, reroutes to the starter, region or authentication screen, and logs an
 * analytics event. redirect then switches on the code and reports whether it started any
 * navigation.
 */
package com.zalvonex.dometcorse.scene.deeplinking;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.activities.RegionPickerActivity;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.helpers.DrawerHelper;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.managers.BiometricManager;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;
import com.zalvonex.dometcorse.scene.authentication.AuthenticationActivity;

import java.util.HashMap;

public class DeepLinkingManager {
    public static final String HAS_DEEPLINK_REDIRECTION = "hasDeeplinkRedirection";
    public static final String DEEP_LINK_DIFFERED = "deep link";
    public static final String DEEP_LINK_QUERY_ID = "id";
    public static final String DEEP_LINK_QUERY_TAB = "tab";
    public static final int DEEP_LINK_LOG_OUT_KEY = -1;

    /**
     * Activity codes stored in DeepLinkDirector.mActivityName. ACTIVITY_STARTER has no case in
     * redirect, so a link rerouted to it makes shouldRedirect return false.
     */
    private static final int DEMO_MODE = -1;
    private static final int ACTIVITY_HOME = 0;
    private static final int ACTIVITY_AUTHENT = -2;
    private static final int ACTIVITY_REGION = -3;
    private static final int ACTIVITY_STARTER = -4;
    private static final int ACTIVITY_CONSUMPTIONS = 3;
    private static final int ACTIVITY_RESET_PASSWORD = -21;

    private static final String DEEP_LINK_PASSWORD_RESET = "passwordReset";
    private static final String DEEP_LINK_DASHBOARD = "dashboard";
    private static final String DEEP_LINK_PAYMENTS = "payments";
    private static final String DEEP_LINK_RELEVE = "counterStatement";
    private static final String DEEP_LINK_CONSO = "consumptions";
    private static final String DEEP_LINK_DETAILED_PROFILE = "profil detail";

    /**
     * Returns true only when it started navigation. It returns false for a null director, for a
     * code with no case, and for password reset from an activity that is not an AbstractActivity.
     */
    private static boolean redirect(Activity activity, DeepLinkDirector deepLinkDirector) {
        if (deepLinkDirector == null) return false;
        switch (deepLinkDirector.getActivityName()) {
            case ACTIVITY_RESET_PASSWORD:
                if (activity instanceof AbstractActivity) {
                    AbstractActivity abstractActivity = (AbstractActivity) activity;
                    // Local data is cleared before the authentication screen receives the reset
                    // id.
                    abstractActivity.resetAllData();
                    AuthenticationActivity.clearAndRedirectOnAGivenActivity(activity, deepLinkDirector.getmId());
                    return true;
                } else return false;
            case ACTIVITY_CONSUMPTIONS: {
                // With biometrics available and accepted, the director itself carries the target
                // through authentication, so its tab is forced to 3 and its id is cleared before
                // it is passed on.
                if (BiometricManager.Companion.canAuthenticate(activity) && AppDataManager.Companion.getInstance(activity).biometricAuthenticationAccepted()) {
                    deepLinkDirector.setmPageTab(3);
                    deepLinkDirector.setmId(null);
                    DrawerHelper.openDrawerActivityWithBiometric(activity, AuthenticationActivity.class, deepLinkDirector);
                } else {
                    // Without biometrics, the drawer opens directly on tab 3 with no id, and the
                    // calling activity is finished.
                    DrawerActivity.openDrawerActivity(activity, deepLinkDirector.getmFragmentPosition(), 3, null);
                    activity.finish();
                }
                return true;
            }
            case ACTIVITY_REGION:
                DrawerHelper.clearAndRedirectOnAGivenActivity(activity, RegionPickerActivity.class);
                return true;
            // Home and demo share one path and forward the director's own position, tab and id.
            case ACTIVITY_HOME:
            case DEMO_MODE: {
                if (BiometricManager.Companion.canAuthenticate(activity) && AppDataManager.Companion.getInstance(activity).biometricAuthenticationAccepted()) {
                    DrawerHelper.openDrawerActivityWithBiometric(activity, AuthenticationActivity.class, deepLinkDirector);
                } else {
                    DrawerActivity.openDrawerActivity(activity, deepLinkDirector.getmFragmentPosition(), deepLinkDirector.getmPageTab(), deepLinkDirector.getmId());
                    activity.finish();
                }
                return true;
            }
            case ACTIVITY_AUTHENT:
                DrawerHelper.clearAndRedirectOnAGivenActivity(activity, AuthenticationActivity.class);
                return true;
            // Reached by ACTIVITY_STARTER (-4) and any other code without a case.
            default:
                return false;


        }
    }

    /**
     * TextUtils.isEmpty is true for null as well, so a null or empty name returns false before any
     * preference, save or analytics call.
     */
    public static boolean shouldRedirect(Activity activity, String deepLinkName, int pageTab, String id) {
        if (activity != null && !TextUtils.isEmpty(deepLinkName)) {
            DeepLinkDirector deepLinkDirector = workOutScheme(activity, deepLinkName, pageTab, id);
            return redirect(activity, deepLinkDirector);
        } else {
            return false;
        }
    }

    /**
     * Unknown names fall back to the home activity at the dashboard's drawer position. Example: "consumptions" with tab
     * 2 gives activity 0, the drawer position of the consumptions entry, and tab 2.
     */
    private static DeepLinkDirector workOutScheme(Context context, String deepLinkName, int pageTab, String id) {
        int activityName = ACTIVITY_HOME;
        int fragmentPosition = 0;
        try {
            // Two steps: the name picks an index, and the index picks the drawer entry. Unknown
            // names keep -1 and take the default branch.
            int deeplinkMapper = -1;
            switch (deepLinkName) {
                case DEEP_LINK_PASSWORD_RESET:
                    deeplinkMapper = 5;
                    break;
                case DEEP_LINK_DASHBOARD:
                    deeplinkMapper = 0;
                    break;
                case DEEP_LINK_PAYMENTS:
                    deeplinkMapper = 1;
                    break;
                case DEEP_LINK_RELEVE:
                    deeplinkMapper = 2;
                    break;
                case DEEP_LINK_CONSO:
                    deeplinkMapper = 3;
                    break;
                case DEEP_LINK_DETAILED_PROFILE:
                    deeplinkMapper = 4;
                    break;
            }
            switch (deeplinkMapper) {
                case 0: {
                    fragmentPosition = DrawerHelper.getPositionFromName(context, context.getString(R.string.drawer_home));
                    break;
                }
                case 1: {
                    fragmentPosition = DrawerHelper.getPositionFromName(context, context.getString(R.string.drawer_dernieres_factures));
                    break;
                }
                case 2: {
                    fragmentPosition = DrawerHelper.getPositionFromName(context, context.getString(R.string.drawer_ereleve_title));
                    break;
                }
                case 3: {
                    fragmentPosition = DrawerHelper.getPositionFromName(context, context.getString(R.string.drawer_ma_conso_facture));
                    break;
                }
                case 4: {
                    // "profil detail" gets position 0 and activity code 3, the value redirect
                    // handles as ACTIVITY_CONSUMPTIONS, which opens tab 3.
                    fragmentPosition = 0;
                    activityName = 3;
                    break;
                }
                case 5: {
                    // The saved link is replayed by the drawer after the next login: the dashboard.
                    fragmentPosition = DrawerHelper.getPositionFromName(context, context.getString(R.string.drawer_home));
                    // Same value as ACTIVITY_RESET_PASSWORD.
                    activityName = -21;
                    break;
                }
                default: {
                    fragmentPosition = DrawerHelper.getPositionFromName(context, context.getString(R.string.drawer_home));
                    break;
                }
            }
        } catch (Exception e) {
            // On any failure while resolving the position, the activity code set so far is kept
            // and the position falls back to 0.
            Log.e("Deep Linking Work", e.getLocalizedMessage());
            fragmentPosition = 0;
        }
        //if the user is neither in demo mode nor in an active session, save the deep link for later
        if (!SharedPreferencesHelper.getIsDemoMode(context) && !SharedPreferencesHelper.getSession(context)) {
            // The saved director keeps the resolved target, while the returned one may carry a
            // reroute code. Example: "payments" with legal terms accepted and a territory chosen
            // is saved as code 0 with the payments position, and is returned as code -2, which
            // opens authentication.
            SharedPreferencesHelper.saveDeepLink(context,new DeepLinkDirector(activityName, fragmentPosition, pageTab, id));
            // Checks run in order: legal terms first (starter), then territory (region). Only
            // after both does a password reset keep -21, so redirect clears the data and passes
            // the id to authentication.
            if (!SharedPreferencesHelper.gethasAcceptedLegal(context)) {
                activityName = ACTIVITY_STARTER;
            } else {
                if (TerritoireHelper.getSelectedTerritoire(context) == null) {
                    activityName = ACTIVITY_REGION;
                } else if (activityName !=  ACTIVITY_RESET_PASSWORD) {
                    activityName = ACTIVITY_AUTHENT;
                }
            }
        } else {
            // With a session or in demo mode, a password reset keeps code -21 but gets position
            // -1. Demo mode turns every other link into code and position -1.
            if (activityName == ACTIVITY_RESET_PASSWORD) {
                fragmentPosition = DEMO_MODE;
            } else if (SharedPreferencesHelper.getIsDemoMode(context)) {
                activityName = DEMO_MODE;
                fragmentPosition = DEMO_MODE;
            }
        }
        // Logged for every call that reaches this point, rerouted or not, with the raw name and
        // tab.
        HashMap<String, String> params = new HashMap<>();
        params.put("screen_key", deepLinkName);
        HashMap<String, Integer> paramsInt = new HashMap<>();
        paramsInt.put("tab", pageTab);
        AnalyticsManager.Companion.getInstance().logEvent("open_deeplink", params, null, paramsInt);
        return new DeepLinkDirector(activityName, fragmentPosition, pageTab, id);
    }


}
