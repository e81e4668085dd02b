/*
 * Base for HTTP request callbacks: subclasses implement onResponseHTTP and may override onError,
 * and onErrorHTTP first decides whether a 403 should lead to a session refresh. On a 403, when the
 * activity is still referenced and the user either saved their login or accepted biometric
 * authentication, the failed request goes to AbstractRequestManager.refreshAndReload. Two
 * exceptions fall through to onError instead: the refresh call itself, recognised by its tag, and
 * any logout URL. Every other failure reaches onError, which does nothing by default.
 */
package com.zalvonex.dometcorse.request;

import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.manager.AbstractRequestManager;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class JsonResponseListener<T> {

    /**
     * Weak so that a pending request does not keep the activity alive; it stays null when the
     * listener is built with a null activity, which turns off the refresh path.
     */
    protected WeakReference<AbstractActivity> activityRef;

    public JsonResponseListener(AbstractActivity activity) {
        if (activity != null){
            activityRef = new WeakReference<AbstractActivity>(activity);
        }
    }

    public abstract void onResponseHTTP(Request request, T response, Map<String, String> headers);

    public void onErrorHTTP(VolleyError error, Request request) {

        if (error != null && error.networkResponse!=null){
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse.statusCode == 403)
            {
                if (activityRef != null && (
                        SharedPreferencesHelper.getShouldSaveLogin(activityRef.get()) ||
                                AppDataManager.Companion.getInstance(activityRef.get()).biometricAuthenticationAccepted()
                )) {
                    if (request.getTag() != null && ((String)request.getTag()).equalsIgnoreCase("/ws/auth/refresh")) {
                        onError(error, request);
                    } else if (!request.getUrl().contains("/ws/auth/logout")){
                        AbstractRequestManager.getInstance().refreshAndReload(request, activityRef.get());
                    } else {
                        onError(error, request);
                    }
                    return;
                }
            }
        }
        onError(error, request);
    }

    protected void onError(VolleyError error, Request request) {

    }
}
