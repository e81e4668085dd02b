/*
 * Drives the sign-in screen. It checks the typed credentials and sends a login request. On success
 * it stores the returned client, token, client reference and login date, then fetches the client's
 * contracts. It then either opens home with a single chosen contract or sends the view to contract
 * selection. Every outcome reaches the view through manageError or navigation, and is logged to
 * analytics with the time elapsed since logIn started. The view sets rememberMe before logIn;
 * email is kept from logIn and saved only after the contracts fetch succeeds.
 */
package com.zalvonex.dometcorse.scene.authentication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.zalvonex.dometcorse.BaseApplication;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.base.BasePresenter;
import com.zalvonex.dometcorse.data.datamodels.requests.LoginRequest;
import com.zalvonex.dometcorse.data.datamodels.responses.Contract;
import com.zalvonex.dometcorse.data.datamodels.responses.ContractsResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.LoginResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.Status;
import com.zalvonex.dometcorse.helpers.ClientValidator;
import com.zalvonex.dometcorse.helpers.DateHelper;
import com.zalvonex.dometcorse.helpers.SerializerModelHelper;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.helpers.WSErrorHelper;
import com.zalvonex.dometcorse.managers.BiometricManager;
import com.zalvonex.dometcorse.models.ContractResponse;
import com.zalvonex.dometcorse.models.ListeContrat;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;
import com.zalvonex.dometcorse.request.JsonResponseListener;
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericPicturedAlertDialog;
import com.zalvonex.dometcorse.utils.Utils;

import outlined.calls.shared.helpers.ParamMapHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AuthenticationPresenter<V extends AutneticationMVPProtocol.View> extends BasePresenter<V>
        implements AutneticationMVPProtocol.Presenter<V> {

    /**
     * Sent with the login request and saved as the should-save-login preference once contracts
     * load; setRememberMe must be called before logIn for the choice to reach the request.
     */
    private boolean rememberMe;

    /**
     * Email passed to the latest logIn call; saved to the data manager only after contracts load
     * successfully.
     */
    private String email;
    /**
     * Start time in milliseconds of the current login attempt, or null when no attempt is being
     * timed; logAuthenticationResult reads it and then clears it.
     */
    private Long mSnapShotTimeSnap;

    AuthenticationPresenter() {
        // Do nothing
    }

    /**
     * The contracts fetch failed after a successful login, so the user sees the generic error and
     * the attempt is logged as failed.
     */
    private void getContractsFail(final Throwable throwable) {
        getMvpView().manageError(R.string.generic_error);
        tagAuthenticationIntoTheApp(false);
    }

    /**
     * Handles the login reply in three branches. A null reply, or an error without a message,
     * shows the generic error. An error with a message goes to handleResponseError. Otherwise the
     * session data is stored and the contracts fetch starts. Failures are tagged here; success is
     * tagged only once the contracts are processed.
     */
    @SuppressLint("CheckResult")
    private void loginSuccess(final LoginResponse loginResponse, final Activity activity) {

        if (loginResponse == null) {
            getMvpView().manageError(R.string.generic_error);
            tagAuthenticationIntoTheApp(false);
            return;
        }

        if (loginResponse.getError() != null) {
            if (loginResponse.getError().getMessage() == null) {

                getMvpView().manageError(R.string.generic_error);
            } else { // managing returned error message
                handleResponseError(activity, loginResponse.getError());
            }
            tagAuthenticationIntoTheApp(false);
        } else {
            getDataManager().setClientInfoInSession(loginResponse.getClient());

            final String token = loginResponse.getToken();
            final String refClient = loginResponse.getReferenceClient();

            // Records the date derived from the current time as the last login date.
            SharedPreferencesHelper.setLastLoginDate(activity, DateHelper
                    .getDateFromTimeStamp(new Date().getTime()));

            getDataManager().storeToken(token);

            getDataManager().saveAuthenticationTimeStamp();

            SharedPreferencesHelper.saveRefClient(activity, refClient);

            // The contracts request is issued only after the token, timestamp and client reference
            // are stored; its result continues in getContractsSucceed or getContractsFail.
            getDataManager().getContracts()
                    .subscribe(this::getContractsSucceed,
                            this::getContractsFail);
        }

    }

    /**
     * Turns a coded server error into UI feedback. An error with an empty code returns at once,
     * with nothing shown and no analytics event. A blocked account stops loading and shows a
     * pictured dialog with the server message. A technical error shows its message. Any other code
     * shows its message too, and only this default case passes true to feedbackEditTexts.
     */
    private void handleResponseError(Activity activity, com.zalvonex.dometcorse.data.datamodels.responses.Error error) {
        if (TextUtils.isEmpty(error.getCode())) {
            return;
        }

        switch (error.getCode()) {
            case "AUTH_IDENTIFIANTS_BLOQUE" :
                getMvpView().stopLoadingState();
                // Blocked account
                AlertDialog alertDialog = new GenericPicturedAlertDialog(activity,
                        R.drawable.ic_account_blocked,
                        activity.getString(R.string.authent_account_blocked_title),
                        error.getMessage()).create();
                alertDialog.show();
                Window window = alertDialog.getWindow();
                if (window != null) {
                    ParamMapHelper.prepareDialogWindow(0, window);
                }
                getMvpView().feedbackEditTexts(false);
                break;
            case "ERREUR_TECHNIQUE" :
                getMvpView().manageError(error.getMessage());
                getMvpView().feedbackEditTexts(false);
                break;
            default:
                getMvpView().manageError(error.getMessage());
                getMvpView().feedbackEditTexts(true);
                break;
        }

        //AnalyticsManager
        tagError(activity,error);
    }

    /**
     * Transport failure of the login call: the user sees the generic back-end error and the
     * attempt is logged as failed.
     */
    private void loginError(Throwable throwable, final Activity activity) {
        getMvpView().manageError(R.string.generic_back_error);
        tagAuthenticationIntoTheApp(false);
    }

    /**
     * Starts a login attempt with the current rememberMe flag and the selected territory id in
     * lower case. Replies go to loginSuccess or loginError, both with the same activity. The
     * analytics timer is set right after subscribing.
     */
    @SuppressLint("CheckResult")
    public void logIn(String email, String password, final Activity activity) {
        this.email = email;

        getDataManager().login(new LoginRequest(
                email,
                password,
                "",
                rememberMe,
                TerritoireHelper.getSelectedTerritoireId(activity).toLowerCase()))
                .subscribe((LoginResponse response) -> loginSuccess(response, activity),
                        throwable -> loginError(throwable, activity));

        mSnapShotTimeSnap = System.currentTimeMillis();
    }

    /**
     * Logs the authentication screen-view event and its funnel step, both named from string
     * resources.
     */
    public void tagScreenName(Activity activity, String screenName) {
    //ScreenName + Funnel events
        sendScreenNameTag(activity.getString(R.string.ecran_affichee_nom_ecran_authentication));
        sendFunnelEventTag(activity.getString(R.string.funnel_event_ecran_authentification));

    }

    /**
     * Logs an ecran_affiche event whose single nom_ecran parameter is the given screen name.
     */
    public void sendScreenNameTag(String screenName) {
    //send screen name
        HashMap<String, String> params = ParamMapHelper.mapWithEntry("nom_ecran",
                screenName);
        AnalyticsManager.Companion.getInstance().logEvent("ecran_affiche",
                params);

    }

    public void sendFunnelEventTag(String eventName) {
    //send funnel event
        AnalyticsManager.Companion.getInstance().logEvent(eventName);

    }

    /**
     * Logs a clique event with the screen name and button name as parameters.
     */
    public void sendClickTag(String screenName, String elementName) {
     //send click event
        HashMap<String, String> params = ParamMapHelper.mapWithEntries("nom_ecran",
                screenName, "bouton", elementName);
        AnalyticsManager.Companion.getInstance().logEvent("clique", params);

    }

    /**
     * Logs an authentification event carrying the screen name, the server error code and its
     * message, so each coded login error can be traced.
     */
    public void tagError(Activity activity, com.zalvonex.dometcorse.data.datamodels.responses.Error error) {
       //send error event
        HashMap<String, String> params = new HashMap<>();
        params.put("nom_ecran", activity.getString(R.string.erreur_nom_ecran_authent));
        params.put("code_erreur",error.getCode());
        params.put("message_erreur",error.getMessage());
        AnalyticsManager.Companion.getInstance().logEvent("authentification", params);

    }

    /**
     * Every password-login outcome goes through here, so it is always reported as non-biometric.
     */
    private void tagAuthenticationIntoTheApp(boolean success) {
        logAuthenticationResult(success, false);
    }

    /**
     * Logs an authentification_biometrie event with the given result string.
     */
    void logBiometricResult(String result) {
        HashMap<String, String> params = ParamMapHelper.mapWithEntry("resultat",
                result);
        AnalyticsManager.Companion.getInstance().logEvent("authentification_biometrie", params);
    }

    /**
     * Reports one authentication result with its duration in seconds: the milliseconds elapsed
     * since logIn, divided by 1000, so 2500 ms becomes 2.5. With no timer running the duration is
     * 0. Success and method are sent as localized labels. The timer is cleared on both exits, so a
     * second report without a new logIn sends 0.
     */
    void logAuthenticationResult(boolean isSuccess, boolean isBiometricAuthent) {
        float duration = mSnapShotTimeSnap == null ? 0 : System.currentTimeMillis() - mSnapShotTimeSnap;

        Context context = getContext();
        if (context == null) {
            mSnapShotTimeSnap = null;
            return;
        }

        AnalyticsManager.Companion.getInstance().logAuthenticationIntoTheApp((duration / 1000),
                context.getString(isSuccess ? R.string.successful_message_OK : R.string.failed_message_KO),
                context.getString(isBiometricAuthent ? R.string.authentification_into_app_finger_print : R.string.authentification_into_app_login_pwd));
        mSnapShotTimeSnap = null;
    }

    /**
     * True for dev, mock or recette builds, as reported by Utils.
     */
    public boolean isDebug() {
        return Utils.isDev() || Utils.isMock() || Utils.isRecette();
    }

    /**
     * Resets stored state for a fresh login. It clears the user contract id (passing the
     * should-save-login flag), the session flag, the promotional priority, demo mode and the
     * cached dashboard model. It also forces a dashboard reload, and reinitializes the request
     * manager last.
     */
    public void resetAllData(Context context) {
        SharedPreferencesHelper.clearUserContractId(context, SharedPreferencesHelper.getShouldSaveLogin(context));

        SharedPreferencesHelper.saveSession(context, false);
        SharedPreferencesHelper.saveCurrentPriorityForPromotionalBloc(context, 0);
        SharedPreferencesHelper.saveIsDemoMode(context, false);
        SharedPreferencesHelper.saveReloadDashBoard(context, true);
        SerializerModelHelper.deleteModel(context, "dashboard_index_data");

        BaseApplication.getInstance().initRequestManager();
    }

    /**
     * Deletes the cached consumptions model and its timestamp; a null context does nothing.
     */
    public void cleanUpCash(Context context) {
        if (context == null) {
            return;
        }
        SerializerModelHelper.deleteModel(context, "consumptions_index_data");
        SharedPreferencesHelper.saveIndexModelLastTimeStamp(context, null);
    }

    public void disableBiometricAuthentication() {
        getDataManager().disableBiometricAuthentification();
    }

    /**
     * Biometric login is offered only when all three hold: not in demo mode, the device can
     * authenticate, and the user has accepted biometrics.
     */
    public boolean shouldDisplayBiometric(Context context) {
        return !SharedPreferencesHelper.getIsDemoMode(context) &&
                BiometricManager.Companion.canAuthenticate(context) &&
                getDataManager().biometricAuthenticationAccepted();
    }

    void setRememberMe(boolean rememberMe) {
        this.rememberMe = rememberMe;
    }

    boolean isRememberMe() {
        return rememberMe;
    }

    /**
     * @return null stands for no error was found
     */
    public String whatWentWrong(Context context, String email, String password) {
        // Checks run in a fixed order and only the first problem is reported: both empty, then
        // email empty, then email format, then password empty. For example, an empty email with a
        // filled password yields the email-empty message. A malformed email with an empty password
        // yields the invalid-email message.
        if (TextUtils.isEmpty(email) && TextUtils.isEmpty(password)) {
            return context.getString(R.string.authent_email_and_pwd_empty);
        } else if (TextUtils.isEmpty(email)) {
            return context.getString(R.string.authent_email_empty);
        } else if (!ClientValidator.isValidEmail(email)) {
            return context.getString(R.string.authent_email_invalid);
        } else if (TextUtils.isEmpty(password)) {
            return context.getString(R.string.authent_pwd_empty);
        }
        return null;
    }

    /**
     * Builds a listener for a ContractResponse reply; the activity is cast to AbstractActivity, so
     * it must be one. On success it stores the contract list, client reference and remember-me
     * choice. It then picks a contract the same way getContractsSucceed does, counting a contract
     * as active only when its status is set and isActif is true.
     */
    private JsonResponseListener<ContractResponse> getContractListener(final String refClient, final Activity activity) {

        return new JsonResponseListener<ContractResponse>((AbstractActivity) activity) {
            @Override
            protected void onError(VolleyError error, Request networkResponse) {
                String msg = WSErrorHelper.getErrorMessageFromVolleyError(activity, error);
                getMvpView().manageError(msg);
                tagAuthenticationIntoTheApp(false);
            }

            @Override
            public void onResponseHTTP(Request networkResponse, ContractResponse contractResponse, Map<String, String> headers) {

                if (activity == null) {
                    return;
                }

                if (contractResponse == null) {
                    getMvpView().manageError(R.string.generic_error);
                    tagAuthenticationIntoTheApp(false);

                } else if (!StringHelper.isEmpty(contractResponse.getCode()) && Integer.parseInt(contractResponse.getCode()) != 0) {

                    // A non-empty code other than 0 means a server error; its message is shown
                    // when present, otherwise the generic error.
                    if (contractResponse.getMessage() == null)
                        getMvpView().manageError(R.string.generic_error);
                    else
                        getMvpView().manageError(contractResponse.getMessage());

                    tagAuthenticationIntoTheApp(false);

                } else if (contractResponse.getContrats() == null || contractResponse.getContrats().size() == 0) {

                    getMvpView().manageError(R.string.generic_error);
                    tagAuthenticationIntoTheApp(false);

                } else {

                    SharedPreferencesHelper.saveListeContrat(activity, contractResponse.getContrats());
                    SharedPreferencesHelper.saveRefClient(activity, refClient);
                    SharedPreferencesHelper.saveShouldSaveLogin(activity, rememberMe);

                    ArrayList<ListeContrat> validContracts = new ArrayList<>();

                    // Contracts with a null status are skipped before isActif is consulted.
                    for (ListeContrat contrat : contractResponse.getContrats()) {
                        if (contrat.getStatutContrat() != null) {
                            if (contrat.isActif()) {
                                validContracts.add(contrat);
                            }
                        }
                    }

                    // saves the current contract directly and goes to the home page
                    // if the user has only one active contract
                    if (validContracts.size() == 1) {
                        // A single active contract wins. If none or several are active but the
                        // list holds exactly one contract, that one is used anyway. Otherwise the
                        // loading state stops and the picker opens.
                        saveSessionAndGoHome(activity, validContracts.get(0));
                        SharedPreferencesHelper.saveContractId(activity,
                                validContracts.get(0)
                                        .getReferenceContrat());
                    } else if (contractResponse.getContrats().size() == 1) {
                        saveSessionAndGoHome(activity, contractResponse.getContrats()
                                .get(0));
                        SharedPreferencesHelper.saveContractId(activity,
                                contractResponse.getContrats()
                                        .get(0)
                                        .getReferenceContrat());
                    } else {
                        // goes to choose a contrat activity if there are many valid
                        // contracts
                        getMvpView().stopLoadingState();
                        getMvpView().goToEdfContratsActivity();
                    }
                    tagAuthenticationIntoTheApp(true);
                }

            }
        };
    }

    /**
     * Processes the contracts reply after login, and does nothing once the context is gone. Errors
     * and empty lists show a message and are tagged as failed. Otherwise the contracts and email
     * are saved and a contract is picked: exactly one ACTIF contract becomes current; failing
     * that, a list of exactly one contract uses it even if inactive; otherwise the view goes to
     * selection. Example: three contracts with one active open home with it; two with none active
     * open selection.
     */
    private void getContractsSucceed(final ContractsResponse contractsResponse) {

        if (getContext() == null) {
            return;
        }

        if (contractsResponse == null) {
            getMvpView().manageError(R.string.generic_error);
            tagAuthenticationIntoTheApp(false);
        } else {
            if (contractsResponse.getError() != null) {

                if (contractsResponse.getError().getMessage() == null) {
                    getMvpView().manageError(R.string.generic_error);
                } else
                    getMvpView().manageError(contractsResponse.getError()
                            .getMessage());
                tagAuthenticationIntoTheApp(false);
            } else if (contractsResponse.getContracts().size() == 0) {

                    getMvpView().manageError(R.string.generic_error);

                tagAuthenticationIntoTheApp(false);
            } else {
                getDataManager().saveContractsList(contractsResponse);
                getDataManager().saveEmailFromAuthenticationEdt(email);

                SharedPreferencesHelper.saveShouldSaveLogin(getContext(), rememberMe);

                ArrayList<Contract> checkedContracts = new ArrayList<>();
                for (Contract contract : contractsResponse.getContracts()) {
                    if (contract.getStatus().getStatusCode() == Status.ACTIF)
                        checkedContracts.add(contract);
                }
                // saves the current contract directly and goes to the home page
                // if the user has only one active contract
                if (checkedContracts.size() == 1) {

                    // The contract id is read back from the data manager after saving, so it is
                    // the reference of the contract just made current; the session flag is set
                    // before navigating home.
                    getDataManager().saveCurrentContract(checkedContracts.get(0));
                    SharedPreferencesHelper.saveContractId(getContext(),
                            getDataManager().getCurrentContract()
                                    .getReference());
                    SharedPreferencesHelper.saveSession(getContext(), true);
                    getMvpView().goHome();
                } else if (contractsResponse.getContracts().size() == 1) {
                    getDataManager().saveCurrentContract(contractsResponse.getContracts()
                            .get(0));
                    SharedPreferencesHelper.saveContractId(getContext(),
                            getDataManager().getCurrentContract()
                                    .getReference());
                    SharedPreferencesHelper.saveSession(getContext(), true);
                    getMvpView().goHome();
                } else {
                    // goes to choose a contrat activity if there are many valid
                    // contracts
                    getMvpView().goToEdfContratsActivity();
                }
                // Reaching contract selection also counts as a successful login.
                tagAuthenticationIntoTheApp(true);
            }
        }
    }

    /**
     * Stores the chosen contract's id, the contract itself and the session flag, then navigates
     * home.
     */
    private void saveSessionAndGoHome(Activity activity, ListeContrat contract) {
        SharedPreferencesHelper.saveContractId(activity, contract.getReferenceContrat());
        SharedPreferencesHelper.saveCurrentListeContrat(activity, contract);
        SharedPreferencesHelper.saveSession(activity, true);
        SharedPreferencesHelper.saveContractId(activity, contract.getReferenceContrat());
        getMvpView().goHome();
    }
}
