/*
 * Routes the web-service calls through a mock request queue, giving each request a mock JSON path.
 * Each implemented send method builds its request with a builder inherited from
 * AbstractRequestManager. It then attaches a path made from the selected territory id, in lower
 * case, joined to one of the path constants, and hands the request to sendRequest. getRequestQueue
 * supplies a MockRequestQueue that is created and started once and then reused. The profile update
 * uses a fixed mock path, and the remaining overrides have empty bodies.
 */
package com.zalvonex.dometcorse.manager;

import com.android.volley.RequestQueue;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.models.AbonnementResponse;
import com.zalvonex.dometcorse.models.BaseWsResponse;
import com.zalvonex.dometcorse.models.ContactAgencesWsResponse;
import com.zalvonex.dometcorse.models.ContractResponse;
import com.zalvonex.dometcorse.models.EreleveResponse;
import com.zalvonex.dometcorse.models.InfostravauxWsResponse;
import com.zalvonex.dometcorse.models.LinkWsResponse;
import com.zalvonex.dometcorse.models.LoginResponse;
import com.zalvonex.dometcorse.models.LogoutResponse;
import com.zalvonex.dometcorse.models.PostFormModel;
import com.zalvonex.dometcorse.models.PostFormResponse;
import com.zalvonex.dometcorse.models.ResetPasswordApplyRequest;
import com.zalvonex.dometcorse.models.ResetPasswordRequest;
import com.zalvonex.dometcorse.models.ResetPasswordResponse;
import com.zalvonex.dometcorse.models.SignatureWsResponse;
import com.zalvonex.dometcorse.models.VersionWsResponse;
import com.zalvonex.dometcorse.models.equilibre.ElecUsageBreakdowns;
import com.zalvonex.dometcorse.models.equilibre.SimilarHomeYearlyElecComparisons;
import com.zalvonex.dometcorse.network.JacksonJsonRequest;
import com.zalvonex.dometcorse.request.JsonResponseListener;
import com.zalvonex.dometcorse.request.mocks.MockRequestQueue;
import com.zalvonex.dometcorse.scene.AccountCreation.model.ClientByBillResponse;
import com.zalvonex.dometcorse.scene.AccountCreation.model.CreateClientByBillRequest;
import com.zalvonex.dometcorse.scene.AccountCreation.model.CreateClientResponse;
import com.zalvonex.dometcorse.scene.AccountCreation.model.SearchClientByBillRequest;
import com.zalvonex.dometcorse.scene.profile.conso.FullEquilibreProfile;
import com.zalvonex.dometcorse.scene.profile.conso.Question;

import common.outline.text.util.ParamMapHelper;

import java.util.List;

import org.json.JSONException;

/**
 * Minimal structure in order to send mock requests
 */
public class MockRequestManager extends AbstractRequestManager {

    /**
     * Each constant is only a path suffix. getFullPath joins it to the lower-cased territory id at
     * send time, so the same constant gives a different mock path for each selected territory.
     */
    private static final String GET_LOGOUT_PATH = "/iAELLogout.json";

    private static final String GET_REFRESH_TOKEN_PATH = "/iAELLogin.json";

    private static final String GET_VERSION_PATH = "/iBackGetConfig.json";

    private static final String GET_POST_FORM_PATH = "/iBackSendClientRequest.json";

    private static final String GET_POST_RELEVE_PATH = "/iPleaseEnregistrerReleve.json";

    private static final String GET_CONTRAT_PATH = "/iBackGetContrat.json";

    private static final String GET_ABONNEMENT_PATH = "/iPleaseEnregistrerAbonnement.json";

    private static final String GET_HISTORIQUE_PATH = "/iBackGetSmartMonthlyElecConsumptions.json";

    private static final String GET_LINK_PATH = "/iBackGetLinks.json";

    private static final String GET_CONTACT_AGENCES_PATH = "/iBackGetContactAgence.json";

    private static final String GET_INFOS_TRAVAUX_PATH = "/iBackGetInfosTravaux.json";

    private static final String GET_TOTAL_CONSUMPTION_PATH = "/iBackGetEquilibreConsumptions";

    private static final String GET_USAGE_BREAKDOWNS = "/iBackGetElecUsageBreakdowns.json";

    private static final String GET_PEQUILIBRE_PROFILE_FORM_PATH = "/iBackGetEquilibreProfile.json";

    private static final String GET_SIMILAR_YEARLY_COMPARISONS = "/iBackGetSimilarHomeYearlyElecComparisons.json";

    private static final String GET_FULL_EQUILIBRE_PROFILE = "/iBackGetFullEquilibreProfile.json";

    /**
     * Stays null until the first getRequestQueue call creates and starts the queue; that same
     * instance is returned afterwards.
     */
    private MockRequestQueue mMockRequestQueue = null;

    /**
     * empty protected constructor
     */
    protected MockRequestManager() {
    }

    /**
     * Returns the url with the territory added
     * @param path the path to qualify
     * @return the qualified path
     */
    private String getFullPath(final String path) {
        // The territory is read on every call rather than cached, so switching territory changes
        // the mock paths of later requests. Because of lower-casing, a selected id of "AB" and one
        // of "ab" give the same prefix.
        final String territoire = TerritoireHelper.getSelectedTerritoireId(context).toLowerCase();
        return ParamMapHelper.concat(territoire, path);
    }

    /**
     * Synchronized so that concurrent first calls cannot each create and start a queue. The queue
     * is built with the context field held by the parent class and is started before it is first
     * returned.
     */
    @Override
    public synchronized RequestQueue getRequestQueue() {
        if (mMockRequestQueue == null) {
            mMockRequestQueue = new MockRequestQueue(context);
            mMockRequestQueue.start();
        }
        return mMockRequestQueue;
    }

    // region -- Network Ws

    /**
     * {@inheritDoc}
     *
     * Sends GetLogout request
     * @param listener the response listener
     */
    @Override
    public void sendLogout(JsonResponseListener<LogoutResponse> listener) {
        // Every implemented send method keeps this order: build with the inherited builder, set
        // the mock path, then call sendRequest. This way the request already carries its path when
        // it is handed over.
        JacksonJsonRequest request = buildLogoutRequest(listener);
        request.setMockJsonPath(getFullPath(GET_LOGOUT_PATH));
        sendRequest(request);
    }

    /**
     * {@inheritDoc}
     *
     * Sends GetVersion request
     * @param listener the response listener
     */
    @Override
    public void sendGetVersion(JsonResponseListener<VersionWsResponse> listener,
                               String versionApp, String territoire) {
        // versionApp and territoire are used only by the builder. The mock path comes from the
        // territory selected in TerritoireHelper, not from the territoire argument.
        JacksonJsonRequest request = buildVersionRequest(listener, versionApp, territoire);
        request.setMockJsonPath(getFullPath(GET_VERSION_PATH));
        sendRequest(request);
    }

    /**
     * {@inheritDoc}
     *
     * Send the post form request
     * @param listener the form request listener
     * @param formModel the model object with all info
     */
    @Override
    public void sendPostForm(JsonResponseListener<PostFormResponse> listener, PostFormModel formModel) {
        // formModel is consumed by the builder only; for a given territory, every form maps to the
        // same mock path.
        JacksonJsonRequest request = buildPostFormRequest(listener, formModel);
        request.setMockJsonPath(getFullPath(GET_POST_FORM_PATH));
        sendRequest(request);
    }

    /**
     * {@inheritDoc}
     *
     * Send the post releve request
     * @param listener the releve request listener
     * @param adresse, compteurs, ref, territoire
     */
    @Override
    public void sendPostReleve(JsonResponseListener<EreleveResponse> listener, String adresse,
                               String compteurs, String ref, String territoire) {
        // The territoire argument does not affect the mock path. With a selected id of "XY" and an
        // argument of "ZZ", the path is still built from "xy".
        JacksonJsonRequest request = buildEreleveRequest(listener, adresse, compteurs, ref, territoire);
        request.setMockJsonPath(getFullPath(GET_POST_RELEVE_PATH));
        sendRequest(request);
    }

    /**
     * {@inheritDoc}
     *
     * Send the get contrat request
     * @param listener the response listener
     */
    @Override
    public void sendPostGetContrat(JsonResponseListener<ContractResponse> listener, String noPDL) {
        // noPDL only shapes the built request, so every contract number resolves to the same mock
        // path for a given territory.
        JacksonJsonRequest request = buildContractRequest(listener, noPDL);
        request.setMockJsonPath(getFullPath(GET_CONTRAT_PATH));
        sendRequest(request);
    }

    /**
     * {@inheritDoc}
     *
     * Send the post abonnement request
     * @param listener the response listener
     */
    @Override
    public void sendPostAbonnement(JsonResponseListener<AbonnementResponse> listener, String nom, String prenom, String typeServiceContacts, String mail) {
        // The four subscriber fields go to the builder only and leave the mock path unchanged.
        JacksonJsonRequest request = buildAbonnementRequest(listener, nom, prenom, typeServiceContacts, mail);
        request.setMockJsonPath(getFullPath(GET_ABONNEMENT_PATH));
        sendRequest(request);
    }

    /**
     * {@inheritDoc}
     *
     * Send the getsimilarhomeYearlyElecComparisons request
     * @param listener the response listener
     */
    @Override
    public void sendGetSimilarHomeYearlyElecComparisons(JsonResponseListener<SimilarHomeYearlyElecComparisons> listener, String clientKey) {
        // clientKey is passed to the builder; the mock path does not depend on it, so all client
        // keys share one mock path per territory.
        JacksonJsonRequest request = buildSimilarHomeYearlyElecComparisonsRequest(listener, clientKey);
        request.setMockJsonPath(getFullPath(GET_SIMILAR_YEARLY_COMPARISONS));
        sendRequest(request);
    }

    /**
     * {@inheritDoc}
     *
     * Send the refresh token request
     * @param listener the response listener
     */
    @Override
    public void sendGetRefreshToken(JsonResponseListener<LoginResponse> listener) {
        // The refresh-token request needs no arguments beyond the listener; only the selected
        // territory varies its mock path.
        JacksonJsonRequest request = buildRefreshTokenRequest(listener);
        request.setMockJsonPath(getFullPath(GET_REFRESH_TOKEN_PATH));
        sendRequest(request);
    }

    /**
     * {@inheritDoc}
     *
     * Send the getElecUsageBreakdowns request
     * @param listener the response listener
     */
    @Override
    public void sendGetElecUsageBreakdowns(JsonResponseListener<ElecUsageBreakdowns> listener, String clientKey) {
        // As with the comparisons request, clientKey reaches only the builder and not the mock
        // path.
        JacksonJsonRequest request = buildElecUsageBreakdownsRequest(listener, clientKey);
        request.setMockJsonPath(getFullPath(GET_USAGE_BREAKDOWNS));
        sendRequest(request);
    }


    @Override
    public void sendGetFullEquilibreProfile(JsonResponseListener<FullEquilibreProfile> listener) {
        // Takes no client or territory argument, so the selected territory is the only thing that
        // changes its mock path.
        JacksonJsonRequest request = buildFullEquilibreProfileRequest(listener);
        request.setMockJsonPath(getFullPath(GET_FULL_EQUILIBRE_PROFILE));
        sendRequest(request);
    }

    @Override
    public void sendUpdateFullEquilibreProfile(JsonResponseListener<FullEquilibreProfile> listener, List<Question> questions) {
        JacksonJsonRequest request = null;
        try {
            request = buildUpdateFullEquilibreProfileRequest(listener, questions);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This path is set directly, not passed through getFullPath, so it carries no territory
        // prefix.
        request.setMockJsonPath("MODE DEMO");
        sendRequest(request);
    }

    /**
     * {@inheritDoc}
     *
     * Send the getLink request
     * @param listener the response listener
     */
    @Override
    public void sendGetLink(JsonResponseListener<LinkWsResponse> listener, String territoire) {
        // In this method and the two that follow, the territoire argument is used only by the
        // builder. The mock path is built from the territory selected in TerritoireHelper.
        JacksonJsonRequest request = buildLinkRequest(listener, territoire);
        request.setMockJsonPath(getFullPath(GET_LINK_PATH));
        sendRequest(request);
    }

    /**
     * {@inheritDoc}
     *
     * Send the getContractAgence request
     * @param listener the response listener
     */
    @Override
    public void sendGetContactAgences(JsonResponseListener<ContactAgencesWsResponse> listener, String territoire) {
        JacksonJsonRequest request = buildContactAgencesRequest(listener, territoire);
        request.setMockJsonPath(getFullPath(GET_CONTACT_AGENCES_PATH));
        sendRequest(request);
    }

    /**
     * {@inheritDoc}
     *
     * Send the getInfosTravaux request
     * @param listener the response listener
     */
    @Override
    public void sendGetInfostravaux(JsonResponseListener<InfostravauxWsResponse> listener, String territoire) {
        JacksonJsonRequest request = buildInfostravauxRequest(listener, territoire);
        request.setMockJsonPath(getFullPath(GET_INFOS_TRAVAUX_PATH));
        sendRequest(request);
    }


    /**
     * These overrides have empty bodies in the mock manager. No request is queued, and the
     * listener gets neither a response nor an error callback.
     */
    @Override
    public void sendFactureByEmail(JsonResponseListener<BaseWsResponse> listener, String numeroFacture, String territoire) {
    }

    @Override
    public void getPaiementTelefactHTML(JsonResponseListener<String> listener, SignatureWsResponse signatureWsResponse) {
    }

    @Override
    public void getSignature(JsonResponseListener<SignatureWsResponse> listener, String montant) {
    }

    @Override
    public void sendResiliation(JsonResponseListener<BaseWsResponse> listener, String territoire, String json) {
    }

    @Override
    public void searchClientByBill(JsonResponseListener<ClientByBillResponse> listener, SearchClientByBillRequest request) {
    }

    @Override
    public void createClientByBill(JsonResponseListener<CreateClientResponse> listener, CreateClientByBillRequest request) {
    }


    @Override
    public void sendSubscription(JsonResponseListener<BaseWsResponse> listener, String territoire, String serialised) {
    }


    @Override
    public void resetPassword(JsonResponseListener<ResetPasswordResponse> listener, ResetPasswordRequest resetPasswordRequest) {
    }

    @Override
    public void applyResetPassword(JsonResponseListener<ResetPasswordResponse> listener, ResetPasswordApplyRequest resetPasswordApplyRequest) {
    }
}
