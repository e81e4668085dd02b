/*
 * Presenter for the first account-creation step: it checks that the three fields are filled, sends
 * the client-by-bill search through AbstractRequestManager and turns the answer into View calls.
 * The request object is kept in searchRequest so that the fragment can hand it to step 2. The
 * listener's success path tells apart a missing body, a functional error and a normal client,
 * while transport failures go through onError. Analytics events are logged for the screen, the
 * step, the funnel and each functional error that reaches handleResponseError.
 */
package com.zalvonex.dometcorse.scene.AccountCreation.AccountCreationStep1MVP;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.base.BasePresenter;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.helpers.WSErrorHelper;
import com.zalvonex.dometcorse.manager.AbstractRequestManager;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;
import com.zalvonex.dometcorse.request.JsonResponseListener;
import com.zalvonex.dometcorse.scene.AccountCreation.model.ClientByBillResponse;
import com.zalvonex.dometcorse.scene.AccountCreation.model.SearchClientByBillRequest;
import generated.outline.helpers.util.ParamMapHelper;

import java.util.HashMap;
import java.util.Map;

class AccountCreationStep1Presenter<V extends AccountCreationStep1Protocol.View> extends BasePresenter<V> implements AccountCreationStep1Protocol.Presenter<V> {

    SearchClientByBillRequest searchRequest;

    /**
     * The activity is passed as the listener's AbstractActivity, which the 403 refresh path in
     * JsonResponseListener uses.
     */
    private JsonResponseListener<ClientByBillResponse> getSearchClientByBillListener(final Activity activity) {

        return new JsonResponseListener<ClientByBillResponse>((AbstractActivity)activity) {
            @Override
            public void onResponseHTTP(Request request, ClientByBillResponse response, Map<String, String> headers) {

                if (activity == null) {
                    return;
                }

                if (response == null) {
                    // error response
                    getMvpView().manageError(R.string.generic_error);
                } else if (response.getError() != null){
                    // functional error
                    if (response.getMessage() != null) {
                        // The error is routed by its code only when the response carries a
                        // message; otherwise a generic error is shown.
                        handleResponseError(activity, response.getError());
                    } else {
                        getMvpView().manageError(R.string.generic_error);
                    }
                }  else {
                    // normal response
                    getMvpView().goToCreationAccountStep2(response);
                }
            }

            @Override
            protected void onError(VolleyError error, Request request) {
                // The message is derived from the Volley error, and loading is then stopped
                // explicitly.
                getMvpView().manageError(WSErrorHelper.getErrorMessageFromVolleyError(activity, error));

                getMvpView().stopLoadingState();
            }
        };
    }

    private void handleResponseError(Activity activity, com.zalvonex.dometcorse.models.Error e) {

        // Every error handled here is logged before its code is examined, including one with an
        // empty code.
        tagError(activity, e);

        // An empty code shows nothing and leaves the fields unchanged.
        if (TextUtils.isEmpty(e.getCode())) {
            // do nothing
            return;
        } else if ("ERREUR_TECHNIQUE".equals(e.getCode())) {
            // web service response indicating technical error
            getMvpView().manageError(e.getMessage());
            // A technical error does not force the fields into their error state; any other code
            // forces it on all three.
            getMvpView().feedbackEditTexts(false);
        } else {
            // web service response indicating customer fault
            getMvpView().manageError(e.getMessage());
            getMvpView().feedbackEditTexts(true);
        }
    }

    public String whatWentWrong(Activity activity, String contract, String lastBill, String amount) {

        // Any empty field, for example a blank bill number, yields the fill-all-fields message;
        // null means the input may be sent.
        if (TextUtils.isEmpty(contract) || TextUtils.isEmpty(lastBill) || TextUtils.isEmpty(amount)) {
            return activity.getResources().getString(R.string.creation_account_fill_all_fields);
        } else {
            return null;
        }
    }

    void searchClientByBill2(Activity activity, String contract, String lastBill, String amount) {
        if (activity == null) {
            return;
        }

        // The territory id is lower-cased before it goes into the request.
        searchRequest = new SearchClientByBillRequest(TerritoireHelper.getSelectedTerritoireId(activity).toLowerCase(),
                contract, lastBill, amount);

        // A new listener is built for each search and bound to the calling activity.
        AbstractRequestManager.getInstance().searchClientByBill(getSearchClientByBillListener(activity), searchRequest);
    }

    public void sendCreateClientAccountTag(String name) {
        final Map<String, String> params = ParamMapHelper.createMap("etape", name);
        AnalyticsManager.Companion.getInstance().logEvent("creation_compte_client", params);
    }


    public void sendFunnelEventTag(String eventName) {
        AnalyticsManager.Companion.getInstance().logEvent(eventName);
    }

    public void sendScreenNameTag(String value) {
        final Map<String, String> params = ParamMapHelper.createMap("nom_ecran", value);
        AnalyticsManager.Companion.getInstance().logEvent("ecran_affiche", params);
    }

    public void tagError(Activity activity, com.zalvonex.dometcorse.models.Error e) {

        Map<String, String> params = new HashMap<>();
        // Functional errors are logged under the authentification event with the screen name,
        // error code and message.
        params.put("nom_ecran", activity.getString(R.string.erreur_nom_ecran_signing_up_step1));
        params.put("code_erreur", e.getCode());
        params.put("message_erreur", e.getMessage());

        AnalyticsManager.Companion.getInstance().logEvent("authentification", params);
    }
}
