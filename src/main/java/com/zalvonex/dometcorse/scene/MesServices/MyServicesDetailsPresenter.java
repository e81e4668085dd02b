/*
 * Serves the details fragment: it checks the stored client email, sets the flag that reloads the
 * services list, and sends three kinds of analytics events, each built from a fresh map of
 * French-named keys.
 */
package com.zalvonex.dometcorse.scene.MesServices;

import com.zalvonex.dometcorse.base.BasePresenter;
import com.zalvonex.dometcorse.helpers.ClientValidator;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;

import java.util.HashMap;

public class MyServicesDetailsPresenter<V extends MyServicesDetailsProtocol.View> extends BasePresenter<V> implements
        MyServicesDetailsProtocol.Presenter<V> {

    /**
     * Reads the client email from the data manager and lets ClientValidator decide if it is valid;
     * the fragment blocks subscription when it is not.
     */
    public boolean checkEmailValidity() {
        String clientmail = getDataManager().getClientMail();
        return ClientValidator.isValidEmail(clientmail);

    }

    public void saveShouldReloadServices(boolean shouldReloadServices) {
        getDataManager().saveShouldReloadServices(shouldReloadServices);
    }

    /**
     * Sent under the "authentification" event name with screen, error code and message, each
     * possibly null.
     */
    public void sendErrorTag(String nomEcran, String code, String message) {
        HashMap<String, String> contextData = new HashMap<>();
        contextData.put("nom_ecran", nomEcran);
        contextData.put("code_erreur", code);
        contextData.put("message_erreur", message);
        AnalyticsManager.Companion.getInstance().logEvent("authentification", contextData);
    }

    /**
     * Logs a screen-display event whose only data is the screen name passed in.
     */
    public void sendScreenNameTag(String nameEcran) {
        HashMap<String, String> contextData = new HashMap<>();
        contextData.put("nom_ecran", nameEcran);
        AnalyticsManager.Companion.getInstance()
                .logEvent("ecran_affiche", contextData);
    }

    /**
     * Logs a subscribe or terminate action paired with the service type label the fragment chose.
     */
    public void sendTagSubscriptionService(String action, String typeService) {
        HashMap<String, String> analyticsContextData = new HashMap<>();
        analyticsContextData.put("action", action);
        analyticsContextData.put("type_service", typeService);

        AnalyticsManager.Companion.getInstance()
                .logEvent("souscription_service", analyticsContextData);
    }
}
