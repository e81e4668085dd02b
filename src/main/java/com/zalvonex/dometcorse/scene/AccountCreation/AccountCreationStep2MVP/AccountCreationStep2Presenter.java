/*
 * Presenter for the second account-creation step. setCustomerInfo takes the customer found by the
 * bill lookup and derives the name, actor type, title and birth-date fields that the view reads
 * back through the package getters. whatWentWrong checks the form with rules that depend on that
 * actor type. createClientByBill merges the form values, the stored customer and the request given
 * to setSearchClientRequest, then sends them, and its listener routes the outcome to the view.
 * Those setters should run before createClientByBill, or the request carries empty contact fields
 * and a null search request.
 */
package com.zalvonex.dometcorse.scene.AccountCreation.AccountCreationStep2MVP;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.base.BasePresenter;
import com.zalvonex.dometcorse.helpers.ClientValidator;
import com.zalvonex.dometcorse.helpers.DateHelper;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.helpers.WSErrorHelper;
import com.zalvonex.dometcorse.manager.AbstractRequestManager;
import com.zalvonex.dometcorse.models.Error;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;
import com.zalvonex.dometcorse.request.JsonResponseListener;
import com.zalvonex.dometcorse.scene.AccountCreation.model.ClientByBillResponse;
import com.zalvonex.dometcorse.scene.AccountCreation.model.CodeLibelleObject;
import com.zalvonex.dometcorse.scene.AccountCreation.model.CreateClientByBillRequest;
import com.zalvonex.dometcorse.scene.AccountCreation.model.CreateClientResponse;
import com.zalvonex.dometcorse.scene.AccountCreation.model.InformationsActeurRequest;
import com.zalvonex.dometcorse.scene.AccountCreation.model.SearchClientByBillRequest;
import com.zalvonex.dometcorse.scene.authentication.AuthenticationAndCieHelper;

import outline.ParamMapHelper;

import java.util.HashMap;
import java.util.Map;

public class AccountCreationStep2Presenter<V extends AccountCreationStep2Protocol.View> extends BasePresenter<V>
        implements AccountCreationStep2Protocol.Presenter<V> {

    /**
     * Values compared with mActorType after it is parsed from the customer's actor-type code.
     */
    public static final int PHYSICAL_PERSON = 0;
    public static final int MORAL_PERSON = 1;

    /**
     * Compared case-insensitively with the customer's title code to decide isAMister.
     */
    private static final String ENTITLED_MISTER = "m";
    /**
     * Stays null when the customer has no title or a non-numeric actor type; isMister and
     * isNotMister both treat null as not a mister.
     */
    private Boolean isAMister;

    private String mFirstName;
    private String mName;

    /**
     * Raw day, month and year strings from the split birth date, parsed to ints only by the
     * getters.
     */
    private String mYear;
    private String mMonth;
    private String mDay;
    private boolean isBirthDayProvided;

    /**
     * Passed unchanged into the create request by createClientByBill.
     */
    private SearchClientByBillRequest searchClientRequest;

    private ClientByBillResponse mCustomerInfo;
    /**
     * Stays -1 until a numeric actor-type code is parsed; whatWentWrong treats any value but
     * MORAL_PERSON like a physical person.
     */
    private int mActorType = -1;

    AccountCreationStep2Presenter() {
    }

    /**
     * Both callbacks stop the view's loading state, so the spinner ends whatever the result.
     */
    private JsonResponseListener<CreateClientResponse> createClientByBillListener(final Activity activity) {
        return new JsonResponseListener<CreateClientResponse>((AbstractActivity) activity) {

            @Override
            protected void onError(VolleyError error, Request networkResponse) {
                getMvpView().manageError(WSErrorHelper.getErrorMessageFromVolleyError(activity, error));
                getMvpView().stopLoadingState();
            }

            @Override
            public void onResponseHTTP(Request networkResponse, CreateClientResponse response, Map<String, String> headers) {
                getMvpView().stopLoadingState();

                // Loading has already stopped by this point, so a null activity only skips the
                // result feedback.
                if (activity == null) {
                    return;
                }

                if (response == null) {
                    getMvpView().manageError(R.string.generic_error);
                } else if (response.getError() != null) {
                    // A response with an error but no response-level code shows the generic
                    // message instead of reaching handleError.
                    if (response.getCode() == null) {
                        getMvpView().manageError(R.string.generic_error);
                    } else {
                        handleError(activity, response.getError());
                    }
                } else {
                    getMvpView().showSuccessPopin();
                }
            }
        };
    }

    private void figureOutInfoAboutBirthDay() {
        String [] birthDateDetails;
        // When the date fails the format check, the birthday flag and the day, month and year
        // fields keep their previous values.
        if (DateHelper.checkOutFormatIsADate(mCustomerInfo.getDateNaissance())) {
            isBirthDayProvided = true;

            birthDateDetails = DateHelper.getDayMonthYear(mCustomerInfo.getDateNaissance(), "/");

            if (birthDateDetails == null) {
                return;
            }

            // Maps positions to fields: index 0 is day, 1 month, 2 year, and extra parts are
            // ignored. For example, a split of ["12","05","1980"] gives getMonth() 5.
            for (int i = 0; i < birthDateDetails.length; i++) {
                switch (i) {
                    case 0:
                        mDay = birthDateDetails[i];
                        break;
                    case 1:
                        mMonth = birthDateDetails[i];
                        break;
                    case 2:
                        mYear = birthDateDetails[i];
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Performs no validation itself, since whatWentWrong covers that. Without customer info, fax
     * and phones are empty strings, the actor type is an empty CodeLibelleObject and the id is
     * null.
     */
    public void createClientByBill(final Activity activity, String email, String password, String function,
                                   String entitledStr, String businessName, String verificationCode,
                                   String firstName) {
        if (activity == null) {
            return;
        }

        String fax = mCustomerInfo == null ? "" : mCustomerInfo.getFax();
        String phoneNumber = mCustomerInfo == null ? "" : mCustomerInfo.getTelephoneFixe();
        String mobilePhoneNumber = mCustomerInfo == null ? "" : mCustomerInfo.getTelephoneMobile();
        CodeLibelleObject actorType = mCustomerInfo == null ? new CodeLibelleObject() : mCustomerInfo.getTypeActeur();
        String id = mCustomerInfo == null ? null : mCustomerInfo.getId();

        InformationsActeurRequest acteur = new InformationsActeurRequest(firstName, businessName, email, verificationCode, fax, phoneNumber, mobilePhoneNumber, actorType, getIntitule(entitledStr), getFunction(function), isNotTitulairePayeur(), id);
        // The territory id is lowercased before it is sent.
        CreateClientByBillRequest createClientByBillRequest = new CreateClientByBillRequest(TerritoireHelper.getSelectedTerritoireId(activity).toLowerCase(), password, searchClientRequest, acteur);

        // Asynchronous: the result arrives only through createClientByBillListener.
        AbstractRequestManager.getInstance().createClientByBill(createClientByBillListener(activity), createClientByBillRequest);
    }

    /**
     * Matches known function labels case-insensitively and keeps the label as typed, so "Gérant"
     * becomes code "GER" with label "Gérant". Null or unknown labels give an empty
     * CodeLibelleObject.
     */
    private CodeLibelleObject getFunction(String functionStr) {
        if (functionStr != null) {
            if (functionStr.equalsIgnoreCase("assistant")) {
                return new CodeLibelleObject("ASSI", functionStr);
            } else if (functionStr.equalsIgnoreCase("directeur")) {
                return new CodeLibelleObject("D", functionStr);
            } else if (functionStr.equalsIgnoreCase("gérant")) {
                return new CodeLibelleObject("GER", functionStr);
            } else if (functionStr.equalsIgnoreCase("comptable")) {
                return new CodeLibelleObject("CPTB", functionStr);
            } else if (functionStr.equalsIgnoreCase("responsable technique")) {
                return new CodeLibelleObject("RT", functionStr);
            } else if (functionStr.equalsIgnoreCase("gestionnaire")) {
                return new CodeLibelleObject("GEST", functionStr);
            } else {
                return new CodeLibelleObject();
            }
        } else {
            return new CodeLibelleObject();
        }
    }

    /**
     * "Monsieur" maps to "M" and "Madame" to "MME". Anything else, null included, falls back to
     * the one-argument "M. OU MME" object.
     */
    private CodeLibelleObject getIntitule(String entitledStr) {
        if (entitledStr != null) {
            if (entitledStr.equalsIgnoreCase("monsieur")) {
                return new CodeLibelleObject("M", entitledStr);
            } else if (entitledStr.equalsIgnoreCase("madame")) {
                return new CodeLibelleObject("MME", entitledStr);
            } else {
                return new CodeLibelleObject("M. OU MME");
            }
        } else {
            return new CodeLibelleObject("M. OU MME");
        }
    }

    /**
     * Every coded error is logged to analytics first. Two codes get dedicated screens plus
     * feedbackEditTexts(false), any other code shows the server message, and errors without a code
     * produce no feedback.
     */
    private void handleError(Activity activity, Error error) {
        if (activity == null) {
            return;
        }

        if (error != null && error.getCode() != null) {
            tagError(activity, error);

            switch (error.getCode()) {
                case "IDENT_COMPTE_EXISTANT":
                    getMvpView().showExistingAccount();
                    getMvpView().feedbackEditTexts(false);
                    break;
                case "IDENT_REDIRECTION_AEL":
                    getMvpView().showRestartOnWebsite();
                    getMvpView().feedbackEditTexts(false);
                    break;
                default:
                    getMvpView().manageError(error.getMessage());
                    break;
            }
        }
    }

    void setSearchClientRequest(SearchClientByBillRequest searchClientRequest) {
        this.searchClientRequest = searchClientRequest;
    }

    int getActorType() {
        return mActorType;
    }

    String getFirstName() {
        return mFirstName;
    }

    public String getName() {
        return mName;
    }

    /**
     * Unlike isMister, a null title counts here, so both methods return the same value only if
     * isAMister is never null.
     */
    boolean isNotMister() {
        return isAMister == null || !isAMister;
    }

    boolean isMister() {
        return isAMister == null ? false : isAMister;
    }

    boolean hasBirthDay() {
        return isBirthDayProvided;
    }

    /**
     * Returns 0 when no birth date was found. Otherwise the stored string is parsed, so "05" gives
     * 5.
     */
    public int getDay() {
        return isBirthDayProvided ? Integer.parseInt(mDay) : 0;
    }

    int getMonth() {
        return isBirthDayProvided ? Integer.parseInt(mMonth) : 0;
    }

    public int getYear() {
        return isBirthDayProvided ? Integer.parseInt(mYear) : 0;
    }

    /**
     * False without customer info, so a missing customer is handled as the payer, both in
     * whatWentWrong and in the create request.
     */
    boolean isNotTitulairePayeur() {
        return mCustomerInfo != null && !mCustomerInfo.isTitulairePayeur();
    }

    @Override
    public void setCustomerInfo(ClientByBillResponse customerInfo) {
        // A null customer is ignored, and all previously derived state is kept.
        if (customerInfo == null) {
            return;
        }

        mCustomerInfo = customerInfo;
        mName = mCustomerInfo.getNom();
        mFirstName = mCustomerInfo.getComplementNom();

        // Both helpers read mCustomerInfo, so they must run after it is assigned above.
        figureOutInfoAboutCustomer();
        figureOutInfoAboutBirthDay();
    }

    private void figureOutInfoAboutCustomer() {
        if (mCustomerInfo.getTypeActeur() != null) {
            String typeActeur = mCustomerInfo.getTypeActeur().getCode();

            if (TextUtils.isEmpty(typeActeur)) {
                return;
            }

            // Only a numeric code updates the actor type and title. For example, " 1 " trims to
            // "1" and sets mActorType to MORAL_PERSON, while "ABC" leaves both untouched.
            if (typeActeur.trim().matches("-?\\d+(\\.\\d+)?")) {
                mActorType = Integer.parseInt(typeActeur.trim());	// if type actor = 0, it's a physical person

                if (mCustomerInfo.getIntitule() != null) {
                    // The title is read only when the actor type is numeric: a code "M" sets
                    // isAMister true, and "MME" sets it false.
                    isAMister = ENTITLED_MISTER.equalsIgnoreCase(mCustomerInfo.getIntitule().getCode().toLowerCase());
                }
            }
        }
    }

    /**
     * Checks run in order (required fields, then email, then password), so only the first failure
     * is reported. The activity is used only to resolve the message on failure.
     */
    public String whatWentWrong(Activity activity, String email, String password, String function, String entitledStr,
                                String businessName, String verificationCode, String relativeAddressLine) {
        // A physical person, an unknown actor type, or a customer who is not the payer, needs
        // neither function nor verification code. Returns the first failing message, or null.
        if (mActorType != MORAL_PERSON || isNotTitulairePayeur()) {
            if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password) || TextUtils.isEmpty(entitledStr) ||
                    TextUtils.isEmpty(businessName) || TextUtils.isEmpty(relativeAddressLine)) {
                return activity.getString(R.string.account_creation_fill_in_all_warning);
            }
            if (!ClientValidator.isValidEmail(email)) {
                return activity.getString(R.string.authent_email_invalid);
            }
            if (!AuthenticationAndCieHelper.isValidAdvancedPassword(password)) {
                return activity.getString(R.string.error_pwd);
            }
        } else if  (mActorType == MORAL_PERSON) {
            if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password) || TextUtils.isEmpty(function) ||
                    TextUtils.isEmpty(entitledStr) || TextUtils.isEmpty(businessName) ||
                    TextUtils.isEmpty(verificationCode) || TextUtils.isEmpty(relativeAddressLine)) {
                return activity.getString(R.string.account_creation_fill_in_all_warning);
            }
            if (!ClientValidator.isValidEmail(email)) {
                return activity.getString(R.string.authent_email_invalid);
            }
            if (!AuthenticationAndCieHelper.isValidAdvancedPassword(password)) {
                return activity.getString(R.string.error_pwd);
            }
        }
        // Null means every check passed.
        return null;
    }

    // region analytics

    public void sendErrorTag(String screenName, String errorCode, String errorMessage) {
        // Sends one "authentification" event with screen name, error code and error message as
        // parameters.
        HashMap<String, String> errorParameters = ParamMapHelper.mapOfTwo("nom_ecran", screenName, "code_erreur", errorCode);
        errorParameters.put("message_erreur", errorMessage);
        AnalyticsManager.Companion.getInstance().logEvent("authentification", errorParameters);
    }

    public void sendFunnelEventTag(String eventId) {
        AnalyticsManager.Companion.getInstance().logEvent(eventId);
    }

    public void sendScreenNameTag(String screenName) {
        AnalyticsManager.Companion.getInstance().logEvent("ecran_affiche", ParamMapHelper.mapOfOne("nom_ecran", screenName));
    }

    /**
     * The error must be non-null, because its code and message are read for two events: the
     * generic error tag and sendLogError.
     */
    public void tagError(Activity activity, Error error) {
        sendErrorTag(activity.getString(R.string.erreur_nom_ecran_signing_up_step2), error.getCode(), error.getMessage());
        sendLogError(activity, error);
    }

    /**
     * Logs three events in turn: the screen display, creation step 2 and the step-2 funnel event.
     */
    public void tagScreenName(Activity activity, String screenName) {
        sendScreenNameTag(activity.getString(R.string.ecran_affichee_nom_ecran_signing_up_step2));
        sendCreateClientAccountTag(activity.getString(R.string.creation_compte_client_step2));
        sendFunnelEventTag(activity.getString(R.string.funnel_event_ecran_création_compte_etape_2));
    }

    /**
     * Logs the confirmation pop-in, creation step 3 and the success funnel event.
     */
    void tagSuccessEvent(Activity activity) {
        sendPopInTag(activity);
        sendCreateClientAccountTag(activity.getString(R.string.creation_compte_client_step3));
        sendFunnelEventTag(activity.getString(R.string.funnel_event_ecran_création_compte_succes));
    }

    /**
     * The event name itself comes from a string resource, with the error code as its only
     * parameter.
     */
    private void sendLogError(Activity activity, Error error) {
        HashMap<String, String> logErrorParameters  = new HashMap<>();
        logErrorParameters.put("code_erreur", error.getCode());
        String screenName = activity.getString(R.string.ecran_creation_compte_etape_2_erreur);
        AnalyticsManager.Companion.getInstance().logEvent(screenName, logErrorParameters);
    }

    /**
     * Every step event shares the name "creation_compte_client", and the step is told apart by the
     * "etape" parameter.
     */
    private void sendCreateClientAccountTag(String eventId) {
        AnalyticsManager.Companion.getInstance().logEvent("creation_compte_client", ParamMapHelper.mapOfOne("etape", eventId));
    }

    /**
     * Records which pop-in was shown, using a fixed resource name for the sign-up confirmation.
     */
    private void sendPopInTag(Activity activity) {
        HashMap<String, String> popInParameters = new HashMap<>();
        popInParameters.put("nom_popin", activity.getString(R.string.popin_affichee_signing_up_confirmation));
        AnalyticsManager.Companion.getInstance().logEvent("popin_affichee", popInParameters);
    }

    // endregion
}
