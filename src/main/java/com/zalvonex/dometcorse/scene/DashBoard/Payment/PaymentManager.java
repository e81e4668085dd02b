/*
 * Drives a two-step web payment: a signature response is checked, then used to request payment
 * HTML that is opened in TelefactPaiementActivity. getSignatureListner shows the fragment's
 * progress dialog and returns the first listener; on success it chains to the HTML listener, and
 * the dialog stays up until that second listener finishes or any step fails. Each callback casts
 * the Context to AbstractActivity to show dialogs and start activities, so it must be one.
 */
package com.zalvonex.dometcorse.scene.DashBoard.Payment;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.activities.TelefactPaiementActivity;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.helpers.WSErrorHelper;
import com.zalvonex.dometcorse.manager.AbstractRequestManager;
import com.zalvonex.dometcorse.manager.RequestManagerReal;
import com.zalvonex.dometcorse.models.SignatureWsResponse;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;
import com.zalvonex.dometcorse.monitoring.analytics.CrashesLogger;
import com.zalvonex.dometcorse.request.JsonResponseListener;

import java.util.Map;

public class PaymentManager {

    /**
     * Builds the second-step listener: a null body shows the generic error, any other body opens
     * the payment screen, and both paths, like the error callback, close the progress dialog
     * opened in getSignatureListner.
     */
    private JsonResponseListener<String> getPaiementTelefactHTMLListner(final Context context, final BaseFragment baseFragment) {
        return new JsonResponseListener<String>((AbstractActivity) context) {
            @Override
            public void onResponseHTTP(Request networkResponse, String response, Map<String, String> headers) {
                if(response == null) {
                    ((AbstractActivity)context).showDialog(context.getString(R.string.generic_error));
                } else {
                    showTelefactPaiement(context, response);
                }
                baseFragment.hideProgressDialog();
            }

            @Override
            public void onErrorHTTP(VolleyError error, Request errorNetwork) {
                baseFragment.hideProgressDialog();
                ((AbstractActivity)context).showDialog(WSErrorHelper.getErrorMessageFromVolleyError(context, error));
            }
        };
    }

    /**
     * Opens the payment screen with the raw HTML as an intent extra under
     * "telepaiement_bundle_key" and request code 1, with no transition animation. When the HTML
     * contains the fixed service-unavailable text, a crash event and an error funnel event are
     * logged first, but the screen still opens.
     */
    private void showTelefactPaiement(Context context, String response) {
        if (response != null && response.contains("Le service est indisponible pour le moment")){
            CrashesLogger.Companion.sendTelefactCrashlyticsEvent();
            sendFunnelEventTag(context.getString(R.string.erreur_telefact));
        }

        Intent intent = new Intent(context, TelefactPaiementActivity.class);
        intent.putExtra("telepaiement_bundle_key", response);
        ((AbstractActivity)context).startActivityForResult(intent, 1);
        ((AbstractActivity) context).overridePendingTransition(0, 0);
    }

    public JsonResponseListener<SignatureWsResponse> getSignatureListner(final Context context, final BaseFragment baseFragment) {
        // Shown as soon as the listener is built, before any request is sent, so every later
        // branch has to close it.
        baseFragment.showProgressDialog();
        return new JsonResponseListener<SignatureWsResponse>((AbstractActivity) context) {
            @Override
            public void onResponseHTTP(Request networkResponse, SignatureWsResponse response, Map<String, String> headers) {
                if (response == null) {
                    ((AbstractActivity) context).showDialog(context.getString(R.string.generic_error));
                    baseFragment.hideProgressDialog();
                } else {
                    String errorCode = response.getCode();
                    // Any non-empty code other than zero is a server error: for example "12" shows
                    // the returned message, or the generic one when the message is null. A code
                    // StringHelper treats as empty, or "0", continues to the payment step.
                    if (!StringHelper.isEmpty(errorCode) && Integer.parseInt(errorCode) != 0) {
                        String errorMsg = response.getMessage() == null ? context.getString(R.string.generic_error) : response.getMessage();
                        ((AbstractActivity) context).showDialog(errorMsg);
                        baseFragment.hideProgressDialog();
                    } else {
                        // Success path: flags the dashboard for reload and clears the stored
                        // cookies before asking for the payment HTML with this signature response.
                        // The progress dialog is left open for the HTML listener to close.
                        SharedPreferencesHelper.saveReloadDashBoard(context, true);
                        RequestManagerReal.getInstance(context).getCookieManage().getCookieStore().removeAll();
                        JsonResponseListener listner = getPaiementTelefactHTMLListner(context, baseFragment);
                        AbstractRequestManager.getInstance().getPaiementTelefactHTML(listner, response);
                    }
                }
            }

            @Override
            public void onErrorHTTP(VolleyError error, Request errorNetwork) {
                baseFragment.hideProgressDialog();
                ((AbstractActivity) context).showDialog(WSErrorHelper.getErrorMessageFromVolleyError(context, error));
            }
        };
    }

    /**
     * Logs the given name as an analytics event through the shared AnalyticsManager instance.
     */
    public void sendFunnelEventTag(String eventName){
        AnalyticsManager.Companion.getInstance().logEvent(eventName);
    }
}
