/*
 * Loads the dashboard and reacts to it. reloadDashboard fires independent requests for contract
 * info, promotional blocs, consumptions, billing status and, when needed, client info; each
 * callback saves its result through the data manager and tells the view what to render. Two finish
 * flags make consumption data appear only after both the contract-info and consumption requests
 * have answered, whichever comes last. Billing results become a BillingInfoItem, with a
 * "SITUATION_INDISPONIBLE" placeholder when data is missing. The presenter also runs the biometric
 * activation web service, builds local promotional blocs, sends analytics tags and opens the last
 * invoice behind a re-authentication step.
 */
package com.zalvonex.dometcorse.scene.DashBoard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.base.BasePresenter;
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoItem;
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.BiometricAuthResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.ClientInfoResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.DashboardConsumptionResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.Facture;
import com.zalvonex.dometcorse.data.datamodels.responses.PromotionalBloc;
import com.zalvonex.dometcorse.data.datamodels.responses.PromotionalBlocResponse;
import com.zalvonex.dometcorse.helpers.FactureHelper;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.managers.BiometricManager;
import com.zalvonex.dometcorse.models.historique.IndexConsumptionDeltaManager;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;
import com.zalvonex.dometcorse.monitoring.remoteSettings.RemoteSettingsManager;
import com.zalvonex.dometcorse.scene.DashBoard.Payment.PayingButtonModel;
import com.zalvonex.dometcorse.ui.dashboardPayingButton.PayingButtonHelper;
import com.zalvonex.dometcorse.ui.views.dashboardViews.DashboardPromotionalBlocView;

import generated.outline.collections.maps.ParamMapHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DashboardPresenter<V extends DashboardProtocol.View> extends BasePresenter<V> implements DashboardProtocol.Presenter<V> {
    /**
     * Start time in milliseconds set by recordSnapShotTime; null while no measurement is running,
     * and tagDashboardScreenSetUp clears it after use.
     */
    private Long mSnapShotTimeSnap;
    /**
     * Both are reset to false by reloadDashboard and set to true when their request answers,
     * whether it succeeds or fails.
     */
    private boolean dashboardConsumptionFinish, getContractInfoFinish;

    @SuppressLint("CheckResult")
    public void reloadDashboard() {
        getDataManager().getContractInfo(true)
                .subscribe(this::getContractInfoSuccess, this::getContractInfoError);
        getContractInfoFinish = false;

        getDataManager().getPromotionalBloc()
                .subscribe(this::PromotionalBlocSuccess, this::PromotionalBlocError);

        getDataManager().getDashboardConsumptions()
                .subscribe(this::onDashboardConsumptionResponse, this::getDashboardConsumptionError);
        dashboardConsumptionFinish = false;
        billingStatusLite();

        if (getDataManager().shouldReloadGetClientInfo())
            getDataManager().getClientInfo(true)
                    .subscribe(this::getClientInfoSuccess, this::getClientInfoError);
    }

    /**
     * A failure is ignored: the session is not touched and the view is not told.
     */
    private void getClientInfoError(Throwable throwable) {
    }

    private void getClientInfoSuccess(ClientInfoResponse clientInfoResponse) {
        getDataManager().setClientInfoInSession(clientInfoResponse);
    }

    private void PromotionalBlocSuccess(PromotionalBlocResponse response) {
        getDataManager().savePromotionalBlocResponse(response);
        getMvpView().displayPromotionalBlocData();
    }

    private void PromotionalBlocError(Throwable t) {
        getMvpView().displayPromotionalBlocError();
    }

    /**
     * The flag and the saved contract info are set before the view is told, so the view reads
     * fresh data; consumption display happens here only if the consumption response came first,
     * otherwise onDashboardConsumptionResponse triggers it.
     */
    private void getContractInfoSuccess(ContractInfoResponse success) {
        getDataManager().saveShouldReloadServices(false);
        getContractInfoFinish = true;
        getDataManager().saveContractInfo(success);
        getMvpView().displayContractInfoResponse();
        /** request total consumptions account */
        new IndexConsumptionDeltaManager().requestGetTotalConsumptions(getContext());
        // display dashboard consumption data only when we get a contract-info response and dashboard-consumptions API's response
        if (dashboardConsumptionFinish)
            getMvpView().displayDashboardConsumptionData();

    }
    /**
     * A failed request still counts as finished, so consumption data is not held back forever; any
     * stored contract info is removed first.
     */
    private void getContractInfoError(Throwable t) {
        getContractInfoFinish = true;
        getDataManager().removeContractInfoFromPrefs();
        getMvpView().displayContractInfoError();
        // display dashboard consumption data only when we get a contract-info response and dashboard-consumptions API's response
        if (dashboardConsumptionFinish)
            getMvpView().displayDashboardConsumptionData();
    }

    @SuppressLint("CheckResult")
    public void billingStatusLite() {
        String accountId = null, contractId = null;
        if (getDataManager().getCurrentContract() != null) {
            accountId = getDataManager().getCurrentContract().getClientAccountId();
        }
        if (getDataManager().getCurrentContract() != null) {
            contractId = getDataManager().getCurrentContract().getId();
        }


        if (accountId != null && contractId != null) {

            getDataManager().billingInfo(true,accountId,contractId)
                    .subscribe(
                            this::succeedGetBillingStatus,
                            this::failGetBillingStatus);
        } else {
            getMvpView().hideProgressDialog();
            failGetBillingStatus(null);
        }
    }

    @Override
    public BillingInfoItem getBillingStatusItem() {
        return getDataManager().getBillingStatusItem();
    }

    @Override
    public BillingInfoResponse getBillingStatusResponse() {
        return getDataManager().getBillingStatusResponse();
    }

    /**
     * The throwable is never read; manageBillingResponse(null) falls back to the saved item, or
     * saves a placeholder if none exists, before both billing views show their error state.
     */
    private void failGetBillingStatus(Throwable t) {
        manageBillingResponse(null);
        getMvpView().displayPayingButtonViewError();
        getMvpView().displayLastBillViewError();
    }

    /**
     * A null response, one whose error carries a code, or one without a status all turn into the
     * placeholder item; the raw response is still saved either way, so getBillingStatusResponse
     * can return an error response or null.
     */
    private void succeedGetBillingStatus(BillingInfoResponse response) {
        BillingInfoItem item;
        if (response == null || (response.getError() != null && response.getError().getCode() != null)) {
            item = new BillingInfoItem(false, "", "SITUATION_INDISPONIBLE", "", false);
        } else {
            if (response.getStatus() == null)
                item = new BillingInfoItem(false, "", "SITUATION_INDISPONIBLE", "", false);
            else
                item = response.getStatus();
        }
        manageBillingResponse(item);

        getDataManager().saveBillingStatusResponse(response);
        getMvpView().refreshBillingStatus();
    }

    /**
     * Returns null without saving anything when there is no context; both callers here ignore the
     * returned model. Example: an item whose code is "" is saved with code
     * "SITUATION_INDISPONIBLE" before the button model is built.
     */
    private PayingButtonModel manageBillingResponse(BillingInfoItem item) {
        if (getContext() == null)
            return null;
        PayingButtonModel model;
        if (item == null) {
            item = getBillingStatusItem();
            if (item == null) {
                item = new BillingInfoItem(false, "", "SITUATION_INDISPONIBLE", "", false);
                getDataManager().saveBillingStatusItem(item);
            }
            model = PayingButtonHelper.Companion.elementOfPayingButton(getContext(), item);
        } else {
            if (TextUtils.isEmpty(item.getCode())) {
                item.setCode("SITUATION_INDISPONIBLE");
            }
            getDataManager().saveBillingStatusItem(item);
            model = PayingButtonHelper.Companion.elementOfPayingButton(getContext(), item);

        }
        return model;
    }

    @SuppressLint("CheckResult")
    public void callBiometricAuthWS(boolean activation) {
        getMvpView().showProgressDialog();
        getDataManager().biometricAuthentication(activation)
                .subscribe(response -> handleBiometricAuthResponse(activation, response), this::biometricAuthError);
    }

    private void biometricAuthError(Throwable t) {
        getMvpView().hideProgressDialog();
        getMvpView().biometricAuthWSFailMessage();
    }

    /**
     * Disabling is applied locally before the response is checked; enabling is applied only once
     * the response succeeds. The token is stored only when it is present and no error came back.
     */
    public void handleBiometricAuthResponse(boolean activation, BiometricAuthResponse response) {
        getMvpView().hideProgressDialog();
        if (!activation) {
            disableBiometricAuthentification();
        }
        // Example: deactivation with an error response leaves biometrics disabled locally but
        // still shows the failure message.
        if (response == null || response.getToken() == null || response.getError() != null) {
            getMvpView().biometricAuthWSFailMessage();
        } else {
            if (activation) {
                enableBiometricAuthentification();
                disableSuggestBiometricAuthentification();
            }
            // On success the returned token is stored for both activation and deactivation.
            getDataManager().storeToken(response.getToken());
            getMvpView().biometricAuthWSSuccessMessage();

        }
    }


    public boolean shouldSuggestBiometricAuthentification() {
        return getDataManager().shouldSuggestBiometricAuthentification();
    }

    public boolean biometricAuthenticationAccepted() {
        return getDataManager().biometricAuthenticationAccepted();
    }

    public void enableBiometricAuthentification() {
        getDataManager().enableBiometricAuthentification();
    }

    public void disableBiometricAuthentification() {
        getDataManager().disableBiometricAuthentification();
    }

    public void disableSuggestBiometricAuthentification() {
        getDataManager().disableSuggestBiometricAuthentification();
    }

    public void enableSuggestBiometricAuthentification() {
        getDataManager().enableSuggestBiometricAuthentification();

    }

    /**
     * Logs a "clique" event with the screen name under "nom_ecran" and the button under "bouton".
     */
    public void sendClickTag(String dimension1, String dimension2) {
        HashMap<String, String> dimensions = ParamMapHelper.twoEntryMap(
                "nom_ecran", dimension1,
                "bouton", dimension2
        );
        AnalyticsManager.Companion.getInstance().logEvent("clique", dimensions);
    }

    public void sendFunnelEventTag(String eventName) {
        AnalyticsManager.Companion.getInstance().logEvent(eventName);
    }

    /**
     * Logs an "ecran_affiche" event carrying only the screen name.
     */
    public void sendScreenTag(String dimension1) {
        HashMap<String, String> dimensions = ParamMapHelper.singleEntryMap(
                "nom_ecran", dimension1);
        AnalyticsManager.Companion.getInstance().logEvent("ecran_affiche", dimensions);
    }

    /**
     * Unlike the other local blocs this one has no condition, so the list always holds exactly one
     * entry; its priority comes from remote settings.
     */
    public List<PromotionalBloc> addContactAdvisorPromotionalBloc() {
        List<PromotionalBloc> list = new ArrayList<>();
            list.add(new PromotionalBloc(false,
                    "contact.png",
                    getContext().getString(R.string.dashboard_promotional_bloc_contact_advisor_subtitle),
                    DashboardPromotionalBlocView.CONTACTEZ_CONSEILLER,
                    getContext().getString(R.string.dashboard_promotional_bloc_contact_advisor_title), RemoteSettingsManager.Companion.getInstance().getContactAdvisorPriority()));

        return list;
    }

    /**
     * Result order is biometric, contact advisor, appointments; the list holds one to three
     * entries because only the contact advisor bloc is unconditional.
     */
    public List<PromotionalBloc> addLocalPromotionalBloc() {
        List<PromotionalBloc> r = new ArrayList<>();
        r.addAll(addBiometricPromotionalBloc());
        r.addAll(addContactAdvisorPromotionalBloc());
        r.addAll(addAppointmentsPromotionalBloc());
        return r;
    }



    private List<PromotionalBloc> addBiometricPromotionalBloc() {
        List<PromotionalBloc> list = new ArrayList<>();
        // Offered only when the device can authenticate and the user has not yet accepted
        // biometric login.
        if (BiometricManager.Companion.canAuthenticate(getContext()) && !biometricAuthenticationAccepted()) {
            list.add(new PromotionalBloc(false,
                    "biometric.png",
                    getContext().getString(R.string.dashboard_promotional_bloc_biometric_subtitle),
                    DashboardPromotionalBlocView.INFOS_PERSONNELLES,
                    getContext().getString(R.string.dashboard_promotional_bloc_biometric_title), RemoteSettingsManager.Companion.getInstance().getBiometricPriority()));
        }
        return list;
    }

    private List<PromotionalBloc> addAppointmentsPromotionalBloc() {
        List<PromotionalBloc> list = new ArrayList<>();
        // Shown only when remote settings enable appointments.
        if (RemoteSettingsManager.Companion.getInstance().getAppointments()) {
                list.add(new PromotionalBloc(false,
                        "appointment.png",
                        getContext().getString(R.string.dashboard_promotional_bloc_appointment_subtitle),
                        DashboardPromotionalBlocView.APPOINTMENTS,
                        getContext().getString(R.string.dashboard_promotional_bloc_appointment_title), RemoteSettingsManager.Companion.getInstance().getAppointmentsPriority()));

        }

        return list;
    }

    /**
     * Saves the response and shows it only if contract info has already answered; otherwise the
     * contract-info callback shows it.
     */
    void onDashboardConsumptionResponse(DashboardConsumptionResponse dcr) {
        dashboardConsumptionFinish = true;
        getDataManager().saveDashboardConsumptionResponse(dcr);
        // display dashboard consumption data only when we get a contract-info response and dashboard-consumptions API's response
        if (getContractInfoFinish)
            getMvpView().displayDashboardConsumptionData();
    }

    /**
     * Unlike the success path, the error is shown at once without waiting for contract info.
     */
    private void getDashboardConsumptionError(Throwable t) {
        dashboardConsumptionFinish = true;
        getMvpView().displayDashboardConsumptionError();
    }

    public boolean shouldReloadDashboard() {
        return SharedPreferencesHelper.getReloadDashBoard(getContext());
    }

    /**
     * The listener does nothing unless the fragment sits in a DrawerActivity. Demo mode opens a
     * bundled PDF; otherwise the first invoice of the saved billing response is picked, which is
     * null when there is no response, no invoice list or an empty one, then passed to the
     * re-authentication step and tagged.
     */
    public View.OnClickListener openLastInvoice() {
        return view -> {
            Activity activity = ((BaseFragment) getMvpView()).getActivity();
            if (!(activity instanceof DrawerActivity)) {
                return;
            }
            if (SharedPreferencesHelper.getIsDemoMode(activity)) {
                FactureHelper.openLocalPDFInvoice(activity);
            } else {

                List<Facture> list = new ArrayList<>();
                BillingInfoResponse response = this.getDataManager().getBillingStatusResponse();

                if (response != null && response.getInvoices() != null)
                    list = response.getInvoices().getList();

                Facture facture = null;
                if (list != null && !list.isEmpty())
                    facture = list.get(0);
                callReauthPopin((DrawerActivity) activity, facture);
                sendFunnelEventTag(activity.getString(R.string.clique_telechargement_facture_db));
                sendClickTag(activity.getString(R.string.clique_nom_ecran_dashboard), activity.getString(R.string.clique_bouton_download_last_invoice));
            }
        };
    }

    private void callReauthPopin(DrawerActivity activity,
                                 Facture facture) {
        // The success callback moves the invoice view onto the activity's UI thread; the other
        // callback does nothing.
        getDataManager().launchSecurityContext(((BaseFragment) getMvpView()),
                1800.0, securityStatus -> {
                    activity.runOnUiThread(() -> activity.showLoginFactureDetailsView(facture));
                    return null;
                }, result -> null);
    }

    void recordSnapShotTime() {
        mSnapShotTimeSnap = System.currentTimeMillis();
    }

    public void tagDashboardScreenSetUp(boolean success) {
        // Elapsed time in milliseconds, or 0 when no snapshot was recorded. Example: recorded at
        // 10000 and read at 12500 gives 2500, logged as 2.5 seconds.
        long currentTimeMillis = (mSnapShotTimeSnap == null) ? 0 : System.currentTimeMillis() - mSnapShotTimeSnap;
        Context context = this.getContext();
        if (context == null) {
            // The snapshot is cleared on every path, so a later call without a new
            // recordSnapShotTime logs 0.
            mSnapShotTimeSnap = null;
            return;
        }
        AnalyticsManager.Companion.getInstance().logDashboardScreenSetUp((float) currentTimeMillis / 1000,
                success ? context.getString(R.string.successful_message_OK) :context.getString(R.string.failed_message_KO));
        mSnapShotTimeSnap = null;
    }
}
