/*
 * Backs the invoice-history screen: it reads the stored billing status through the data manager
 * and builds the click behaviour for each invoice row. In demo mode a click opens a bundled PDF.
 * Otherwise it logs analytics events and asks for re-authentication before showing the invoice
 * details.
 */
package com.zalvonex.dometcorse.fragments;

import android.app.Activity;
import android.view.View;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.base.BasePresenter;
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.Facture;
import com.zalvonex.dometcorse.helpers.FactureHelper;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;

import common.util.collections.maps.ParamMapHelper;

import java.util.HashMap;

public class DernieresFacturesPresenter<V extends DernieresFacturesProtocol.View> extends BasePresenter<V>
        implements DernieresFacturesProtocol.Presenter<V> {

    @Override
    public BillingInfoResponse getBillingStatusResponse() {
        return getDataManager().getBillingStatusResponse();
    }

    /**
     * Logs a "clique" event with the screen under "nom_ecran" and the button under "bouton".
     */
    private void sendClickTag(String screenName, String buttonName) {
        HashMap mapValues = ParamMapHelper.twoEntryMap(
                "nom_ecran", screenName,
                "bouton", buttonName);

        AnalyticsManager.Companion.getInstance().logEvent("clique", mapValues);
    }

    private void sendFunnelEventTag(String value) {

        AnalyticsManager.Companion.getInstance().logEvent(value);

    }

    /**
     * Asks the data manager for a security check on the attached fragment, passing 1800.0 as
     * given. On success the details view is posted to the UI thread; on error nothing happens.
     * Both callbacks return null because their type needs a return value.
     */
    private void callReauthPopin(DrawerActivity activity, Facture facture) {
        getDataManager().launchSecurityContext(
                (BaseFragment) getMvpView(),
                1800.0,
                success -> {
                    activity.runOnUiThread(() -> {
                        activity.showLoginFactureDetailsView(facture);
                    });
                    return null;
                },
                error -> null
        );
    }

    public View.OnClickListener openInvoice(Facture facture) {
        // Returns a listener per row, so each one carries its own invoice; clicks with no invoice,
        // or under a host that is not a DrawerActivity, do nothing.
        return v -> {

            if (facture == null) {
                return;
            }
            // The cast assumes the attached view is a DernieresFacturesFragment, although the type
            // parameter allows any view of the contract.
            Activity activity = ((DernieresFacturesFragment) getMvpView()).getActivity();
            if (activity instanceof DrawerActivity) {

                // Demo mode opens the local PDF and skips both analytics and re-authentication.
                if (SharedPreferencesHelper.getIsDemoMode(activity)) {
                    FactureHelper.openLocalPDFInvoice(activity);
                } else {
                    // Both events are logged before re-authentication starts, so they are recorded
                    // even when the check fails.
                    sendClickTag(
                            activity.getString(R.string.clique_nom_ecran_invoices_historic),
                            activity.getString(R.string.clique_bouton_download_duplicate)
                    );

                    sendFunnelEventTag(
                            activity.getString(R.string.funnel_event_clique_telecharger_un_duplicata)
                    );

                    callReauthPopin(
                            (DrawerActivity) activity,
                            facture
                    );
                }
            }
        };
    }

    /**
     * Logs an "ecran_affiche" event with the screen name under "nom_ecran"; the fragment calls it
     * on every resume.
     */
    public void sendScreenNameTag(String screenName) {
        HashMap mapValues = ParamMapHelper.singleEntryMap("nom_ecran", screenName);

        AnalyticsManager.Companion.getInstance().logEvent("ecran_affiche", mapValues);
    }
}
