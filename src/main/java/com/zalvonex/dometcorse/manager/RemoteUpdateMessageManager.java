/*
 * Requests the back end's version response and turns new update messages into local broadcasts.
 * checkUpdates starts a background task that sends the version request through the shared request
 * manager. The listener from getVersionListener applies any remote feature settings, then checks
 * that the update type is numeric. It drops messages whose update id matches the one stored in
 * shared preferences, and broadcasts the rest according to their type. Receivers listen for
 * REMOTE_MESSAGE_BROADCAST_ACTION and read the response from a bundle nested in the intent.
 */
package com.zalvonex.dometcorse.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.data.network.EventManager;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.models.VersionWsResponse;
import com.zalvonex.dometcorse.monitoring.remoteSettings.RemoteSettingsManager;
import com.zalvonex.dometcorse.request.JsonResponseListener;

import java.util.Map;

/**
 * The remote message manager that catch the VersionResponse of the Backend
 */

public class RemoteUpdateMessageManager {


    /**
     * These are the codes the parsed updateType string is compared against. Any value other than 1
     * to 4, including 0, produces no broadcast.
     */
    private static final int NIL_TO_REPORT_TYPE = 0;

    public static final int MANDATORY_TYPE = 1;

    /**
     * Optional messages are broadcast only when the check was started with isFirstLaunch true. The
     * other three types are broadcast whenever the message is new.
     */
    public static final int OPTIONAL_TYPE = 2;

    public static final int ALERT_MSG_TYPE = 3;

    /**
     * maintenance message
     */
    public static final int UNAVAILABLE = 4;

    /**
     * Name of Broadcast action that will be received by the receiver
     */
    public static final String REMOTE_MESSAGE_BROADCAST_ACTION = "remote_message_broadcast_action";

    /**
     * Extra Serialized key to get the Object
     */
    public static final String EXTRA_SERIALIZED_KEY = "extra_serialized_key";

    /**
     * extra bundle key
     */
    public static final String EXTRA_BUNDLE_KEY = "extra_bundle_key";

    /**
     * Instance of the remote Update Message Manager
     */
    private static RemoteUpdateMessageManager remoteUpdateMessageManager;

    /**
     * Event manager
     */
    private EventManager mEventManager;

    /**
     * Get instance of Remote Update Message Manager
     *
     * @return RemoteMessageManager
     */
    public static RemoteUpdateMessageManager getInstance() {
        // The instance is created on the first call and returned by every later call.
        if (remoteUpdateMessageManager == null) {
            remoteUpdateMessageManager = new RemoteUpdateMessageManager();
        }
        return remoteUpdateMessageManager;
    }


    /**
     * Check for updates asynchronously (AsyncTask)
     */
    public void checkUpdates(final AbstractActivity activity, boolean b_isFirstLaunch) {
        // execute returns at once, because the request is sent from the task's background step.
        // Any broadcast happens later, in the listener, after checkUpdates has returned.
        new UpdateCheckTask(activity, b_isFirstLaunch).execute();

    }

    /**
     * Requests the remote version information in the background.
     */
    @SuppressLint("StaticFieldLeak")
    private class UpdateCheckTask extends AsyncTask<Void, Void, Void> {
        /**
         * The activity is kept so the task can read the selected territory and build the response
         * listener.
         */
        private AbstractActivity mActivity;
        private boolean isFirstLaunch;

        UpdateCheckTask(AbstractActivity activity, boolean isFirstLaunchParam) {

            this.mActivity = activity;
            this.isFirstLaunch = isFirstLaunchParam;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The background step only hands the request to the request manager and returns null;
            // the result comes back through the listener.
            return requestVersion();
        }

        /**
         * Send request for the version through API
         */
        protected Void requestVersion() {

            // The lower-cased territory id and the fixed version string "4.6.3" are the arguments
            // of the version request.
            final String territoire = TerritoireHelper.getSelectedTerritoireId(mActivity).toLowerCase();
            final JsonResponseListener<VersionWsResponse> jsonResponseListener = getVersionListener(mActivity, isFirstLaunch);
            AbstractRequestManager.getInstance().sendGetVersion(jsonResponseListener, "4.6.3", territoire);
            return null;
        }
    }


    private JsonResponseListener<VersionWsResponse> getVersionListener(final AbstractActivity activity, final boolean b_isFirstLaunch) {

        return new JsonResponseListener<VersionWsResponse>(activity) {

            @Override
            public void onResponseHTTP(Request response, VersionWsResponse versionWsResponse, Map<String, String> headers) {
                // A null activity or a null response ends handling before any setting or message
                // is processed.
                if (activity == null || versionWsResponse == null) {
                    return;
                }
                // Settings are applied before the update-type and already-seen checks, so they are
                // updated even when no message is broadcast.
                if (versionWsResponse.getSettings() != null && !versionWsResponse.getSettings().isEmpty())
                    RemoteSettingsManager.Companion.getInstance().updateFeaturesByTheirKeys(versionWsResponse.getSettings());
                // The update type arrives as a string. Unless StringHelper accepts it as a number,
                // handling stops here, so Integer.parseInt below is never given text such as
                // "abc".
                if (!StringHelper.doesMatchNumberFormat(versionWsResponse.getUpdateType()))
                    return;
                if (!hasAlreadyBeenSeen(activity, versionWsResponse)) {
                    // For example, type "3" broadcasts at once, type "2" with isFirstLaunch false
                    // broadcasts nothing, and type "7" reaches default and returns.
                    switch (Integer.parseInt(versionWsResponse.getUpdateType())) {
                        case MANDATORY_TYPE:
                        case ALERT_MSG_TYPE:
                        case UNAVAILABLE:
                            // The response is stored as a Serializable inside a bundle, and the
                            // bundle is put into the intent under EXTRA_BUNDLE_KEY. Receivers must
                            // therefore read the bundle first, then the response under
                            // EXTRA_SERIALIZED_KEY.
                            final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(activity);
                            final Intent intent = new Intent(REMOTE_MESSAGE_BROADCAST_ACTION);
                            final Bundle bundle = new Bundle();
                            bundle.putSerializable(EXTRA_SERIALIZED_KEY, versionWsResponse);
                            intent.putExtra(EXTRA_BUNDLE_KEY, bundle);
                            broadcastManager.sendBroadcast(intent);
                            break;

                        case OPTIONAL_TYPE:
                            // An optional message is sent only when checkUpdates was called with
                            // b_isFirstLaunch true.
                            if (b_isFirstLaunch) {
                                final LocalBroadcastManager broadcastManager1 = LocalBroadcastManager.getInstance(activity);
                                final Intent intent1 = new Intent(REMOTE_MESSAGE_BROADCAST_ACTION);
                                final Bundle bundle1 = new Bundle();
                                bundle1.putSerializable(EXTRA_SERIALIZED_KEY, versionWsResponse);
                                intent1.putExtra(EXTRA_BUNDLE_KEY, bundle1);
                                broadcastManager1.sendBroadcast(intent1);
                            }
                            break;

                        default:
                            return;
                    }
                }
            }

            // Request errors are ignored, with no broadcast and no retry.
            @Override
            protected void onError(VolleyError error, Request response) {

            }

        };
    }


    /**
     * Checks if the update message has already been seen.
     *
     * @return Boolean
     */
    private boolean hasAlreadyBeenSeen(Activity activity, VersionWsResponse versionWsResponse) {

        // A response with an empty update id counts as unseen, so such a message passes this check
        // every time.
        if (versionWsResponse == null || TextUtils.isEmpty(versionWsResponse.getUpdateId())) {
            return false;
        }

        if (activity == null) {
            return false;
        }

        // The message stored through SharedPreferencesHelper is the one compared against; when
        // nothing is stored, or its id is empty, every message counts as new.
        final VersionWsResponse version = SharedPreferencesHelper.getRecentUpdateMessage(activity);
        if (version == null || TextUtils.isEmpty(version.getUpdateId())) {
            return false;
        }

        // The match ignores case, so a stored id "A12" and a received id "a12" count as the same
        // message and no broadcast follows.
        return versionWsResponse.getUpdateId().equalsIgnoreCase(version.getUpdateId());
    }

}
