/*
 * Builds Volley requests for a back-end web service and queues them on a RequestQueue that a
 * subclass supplies. One process-wide instance is created lazily, either MockRequestManager or
 * RequestManagerReal depending on the demo-mode preference. Each build* method reads session
 * values (territory id, client and contract references, token, client info) from
 * SharedPreferencesHelper and AppDataManager. It turns them plus its arguments into a JSON body, a
 * query string or a form-encoded body and returns a JacksonJsonRequest or StringRequest, or null
 * when required data is missing. setApplicationContext must run before any builder, because
 * context and appDataManager both start null. The sendRequest overloads set a single-attempt retry
 * policy and optional headers, and refreshAndReload refreshes the token and replays a request.
 */
package com.zalvonex.dometcorse.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.zalvonex.dometcorse.BaseApplication;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.ClientInfoResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse;
import com.zalvonex.dometcorse.helpers.Constants;
import com.zalvonex.dometcorse.helpers.NetworkHelper;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.helpers.WSErrorHelper;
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
import com.zalvonex.dometcorse.monitoring.remoteSettings.RemoteSettingsManager;
import com.zalvonex.dometcorse.network.JacksonJsonRequest;
import com.zalvonex.dometcorse.request.JsonResponseListener;
import com.zalvonex.dometcorse.request.StringRequest;
import com.zalvonex.dometcorse.scene.AccountCreation.model.ClientByBillResponse;
import com.zalvonex.dometcorse.scene.AccountCreation.model.CreateClientByBillRequest;
import com.zalvonex.dometcorse.scene.AccountCreation.model.CreateClientResponse;
import com.zalvonex.dometcorse.scene.AccountCreation.model.SearchClientByBillRequest;
import com.zalvonex.dometcorse.scene.profile.conso.Answer;
import com.zalvonex.dometcorse.scene.profile.conso.FullEquilibreProfile;
import com.zalvonex.dometcorse.scene.profile.conso.Question;
import com.zalvonex.dometcorse.scene.profile.conso.SingletonQuestionsTree;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses implement the abstract public operations and the request queue. The package-private
 * builders and the protected-style sendRequest helpers hold the shared request-building logic.
 */
public abstract class AbstractRequestManager {

    /**
     * Set only by initAppDataManager, which setApplicationContext calls; until then it is null.
     * buildSendPdfBillRequest, buildSignatureRequest, the equilibre builders and the resiliation
     * and subscription builders dereference it directly and would throw NullPointerException if
     * called earlier.
     */
    private AppDataManager appDataManager = null;
    /**
     * Package-private so subclasses in this package can use it; every preference lookup, the IP
     * lookup for the forwarded header and AppDataManager creation depend on it being set.
     */
    Context context = null;
    /**
     * Serializes the model with Jackson and POSTs it (Request.Method.POST). Any
     * exception is swallowed and null is returned, so callers must check for null.
     */
    JacksonJsonRequest buildResetPasswordApplyRequest(JsonResponseListener<ResetPasswordResponse> jsonResponseListener, ResetPasswordApplyRequest resetPasswordRequest) {
        // Stays null if Jackson serialization or header setup throws, because the catch block
        // below ignores the exception.
        JacksonJsonRequest request = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            String url = getServiceBaseURL() + "/ws/account/password-reset-apply";
            // The params map is empty; the whole payload travels in the JSON body string built on
            // the next line.
            Map<String, String> paramsMap = new HashMap<>();
            String jsonParams = mapper.writeValueAsString(resetPasswordRequest);
            request = new JacksonJsonRequest<>(Request.Method.POST, url, paramsMap, jsonParams, jsonResponseListener, ResetPasswordResponse.class);
            request.addHeader("Content-Type", "application/json; charset=utf-8");
            // The X-Forwarded-For header carries the device IP address as NetworkHelper reports it
            // for the current context.
            request.addHeader(HEADER_PORT_FORWARD, NetworkHelper.getIPAddress(context));
        } catch (Exception e) {
        }
        return request;
    }

    /**
     * Builds a POST to the create-by-bill path whose body is Jackson's serialization of
     * createClientRequest. The catch block ignores any exception and leaves the request null, so
     * callers must handle a null return.
     */
    JacksonJsonRequest buildCreateClientByBillRequest(JsonResponseListener<CreateClientResponse> jsonResponseListener, CreateClientByBillRequest createClientRequest) {
        JacksonJsonRequest request = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            String url = getServiceBaseURL() + "/ws/account/create-by-bill";
            Map<String, String> paramsMap = new HashMap<>();
            String jsonParams = mapper.writeValueAsString(createClientRequest);
            request = new JacksonJsonRequest<>(Request.Method.POST, url, paramsMap, jsonParams, jsonResponseListener, CreateClientResponse.class);
            request.addHeader("Content-Type", "application/json; charset=utf-8");
            request.addHeader(HEADER_PORT_FORWARD, NetworkHelper.getIPAddress(context));
        } catch (Exception e) {
            
        }
        return request;
    }

    /**
     * Builds a POST whose JSON body holds the four arguments plus referenceContrat, which comes
     * from the stored contract id in preferences rather than from a parameter. No Content-Type
     * header is added here, unlike buildContractRequest.
     */
    JacksonJsonRequest buildAbonnementRequest(JsonResponseListener<AbonnementResponse> jsonResponseListener, String phoneMobile, String telephone, String territoryId, String clientRef) {
        String url = getServiceBaseURL() + "/ws/iBackGererClient/do";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("codeCentre", territoryId);
        paramsMap.put("referenceClient", clientRef);
        paramsMap.put("telephoneFixe", telephone);
        paramsMap.put("telephoneMobile", phoneMobile);
        paramsMap.put("referenceContrat", SharedPreferencesHelper.getContractId(context));
        // org.json's JSONObject(Map) turns each map entry into a JSON property; the resulting
        // string becomes the request body.
        String jsonParams = new JSONObject(paramsMap).toString();
        JacksonJsonRequest result = new JacksonJsonRequest<>(Request.Method.POST, url, new HashMap<>(), jsonParams, jsonResponseListener, AbonnementResponse.class);
        return result;
    }

    /**
     * GET (Request.Method.GET) with codeCentre in the query string. territoryId is appended without URL
     * encoding, so it must be URL-safe. A null id is sent as the text "null".
     */
    JacksonJsonRequest buildContactAgencesRequest(JsonResponseListener<ContactAgencesWsResponse> listener, String territoryId) {
        Map<String, String> params = new HashMap<>();
        JacksonJsonRequest result = null;
        String strUrl = getServiceBaseURL() + "/iBackGetContactAgence";
        // Example: territoryId "t1" yields the base URL + "/iBackGetContactAgence?codeCentre=t1".
        // Unlike the POST builders, the id is not lowercased here.
        strUrl += "?" + "codeCentre" + "=" + territoryId;

        result = new JacksonJsonRequest<>(Request.Method.GET, strUrl, params, null, listener, ContactAgencesWsResponse.class);
        return result;
    }

    /**
     * Builds a POST asking for the contract of clientRef in the stored territory. The stored
     * territory id must be non-null, since toLowerCase is called on it.
     */
    JacksonJsonRequest buildContractRequest(JsonResponseListener<ContractResponse> jsonResponseListener, String clientRef) {
        String url = getServiceBaseURL() + "/ws/iBackGetContrat/do";
        String strParams = null;
        Map<String, String> paramsMap = new HashMap<>();
        // The territory code is lowercased before sending, as in the other builders that read it
        // from preferences.
        paramsMap.put("codeCentre", SharedPreferencesHelper.getTerritoireId(context).toLowerCase());
        paramsMap.put("referenceClient", clientRef);
        strParams = new JSONObject(paramsMap).toString();

        JacksonJsonRequest result = new JacksonJsonRequest<>(Request.Method.POST, url, new HashMap<>(), strParams, jsonResponseListener, ContractResponse.class);
        result.addHeader("Content-Type", "application/json; charset=utf-8");
        return result;
    }

    /**
     * Builds a POST that records two meter index values for the EDL reference erlRef. The indexes
     * are sent as the strings given and the territory id is not lowercased.
     */
    JacksonJsonRequest buildEreleveRequest(JsonResponseListener<EreleveResponse> jsonResponseListener, String index1, String index2, String selectedTerritoryId, String erlRef) {
        String url = getServiceBaseURL() + "/ws/iBackEnregistrerReleve/do";
        String strParams = null;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("codeCentre", selectedTerritoryId);
        paramsMap.put("referenceEDL", erlRef);
        paramsMap.put("index1", index1);
        paramsMap.put("index2", index2);
        strParams = new JSONObject(paramsMap).toString();

        JacksonJsonRequest result = new JacksonJsonRequest<>(Request.Method.POST, url, new HashMap<>(), strParams, jsonResponseListener, EreleveResponse.class);
        return result;
    }

    /**
     * Builds a POST for a client contact form. The territory id is lowercased from preferences;
     * the other values come from postFormModel.
     */
    JacksonJsonRequest buildPostFormRequest(JsonResponseListener<PostFormResponse> jsonResponseListener, PostFormModel postFormModel) {
        String url = getServiceBaseURL() + "/iBackSendClientRequest";
        String strParams = null;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("codeCentre", SharedPreferencesHelper.getTerritoireId(context).toLowerCase());
        paramsMap.put("nom", postFormModel.getNom());
        paramsMap.put("prenom", postFormModel.getPrenom());
        paramsMap.put("adresseMail", postFormModel.getAdresseMail());
        paramsMap.put("codePostal", postFormModel.getCodePostal());
        // telMobile, referenceContrat and adresse are optional and are included only when
        // StringHelper reports them non-empty; the remaining fields are always put, whatever their
        // value.
        if (!StringHelper.isEmpty(postFormModel.getTelMobile()))
            paramsMap.put("telMobile", postFormModel.getTelMobile());
        paramsMap.put("typeContratEDF", postFormModel.getTypeContratEDF());
        if (!StringHelper.isEmpty(postFormModel.getReferenceContrat()))
            paramsMap.put("referenceContrat", postFormModel.getReferenceContrat());
        paramsMap.put("typeDemande", postFormModel.getTypeDemande());
        paramsMap.put("objet", postFormModel.getObjet());
        paramsMap.put("corps", postFormModel.getCorps());
        if (!StringHelper.isEmpty(postFormModel.getAdresse()))
            paramsMap.put("adresse", postFormModel.getAdresse());
        paramsMap.put("ville", postFormModel.getVille());
        strParams = new JSONObject(paramsMap).toString();

        JacksonJsonRequest result = new JacksonJsonRequest<>(Request.Method.POST, url, new HashMap<>(), strParams, jsonResponseListener, PostFormResponse.class);
        result.addHeader("Content-Type", "application/json; charset=utf-8");
        return result;
    }

    /**
     * Builds a GET for works information in territoryId, with the same unencoded codeCentre query
     * parameter as the contact-agency request.
     */
    JacksonJsonRequest buildInfostravauxRequest(JsonResponseListener<InfostravauxWsResponse> listener, String territoryId) {
        Map<String, String> params = new HashMap<>();
        JacksonJsonRequest result = null;

        String strUrl = getServiceBaseURL() + "/iBackGetInfosTravaux";
        strUrl += "?" + "codeCentre" + "=" + territoryId;

        result = new JacksonJsonRequest<>(Request.Method.GET, strUrl, params, null, listener, InfostravauxWsResponse.class);
        return result;
    }

    /**
     * Builds a GET for the link list of territoryId; the query string is built by plain
     * concatenation, so the id must already be URL-safe.
     */
    JacksonJsonRequest buildLinkRequest(JsonResponseListener<LinkWsResponse> listener, String territoryId) {
        Map<String, String> params = new HashMap<>();
        JacksonJsonRequest result = null;
        String strUrl = getServiceBaseURL() + "/iBackGetLinks";
        strUrl += "?" + "codeCentre" + "=" + territoryId;

        result = new JacksonJsonRequest<>(Request.Method.GET, strUrl, params, null, listener, LinkWsResponse.class);
        return result;
    }

    /**
     * Builds a POST whose JSON body holds only the lowercased stored territory code. Any auth
     * token is not part of this body.
     */
    JacksonJsonRequest buildLogoutRequest(JsonResponseListener<LogoutResponse> jsonResponseListener) {
        String url = getServiceBaseURL() + "/ws/auth/logout";
        String strParams = null;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("codeCentre", SharedPreferencesHelper.getTerritoireId(context).toLowerCase());
        strParams = new JSONObject(paramsMap).toString();
        JacksonJsonRequest result = new JacksonJsonRequest<>(Request.Method.POST, url, new HashMap<>(), strParams, jsonResponseListener, LogoutResponse.class);
        result.addHeader("Content-Type", "application/json; charset=utf-8");
        result.addHeader(HEADER_PORT_FORWARD, NetworkHelper.getIPAddress(context));
        return result;
    }

    /**
     * Builds a form-encoded POST to the payment portal from session data and the signature
     * response. It returns null when a required value is missing or a JSONException occurs, so
     * callers must check for null.
     */
    StringRequest buildPaiementTelefactRequest(JsonResponseListener<String> jsonResponseListener, SignatureWsResponse signatureWsResponse) {
        String urlStringTelefact = Constants.backendUrl("https://portal.payment.example/eclide-public-mobile/welcome.jgi");

        // The remote setting newTelefactFeature selects the second portal URL; otherwise the first
        // one built above is used.
        if (RemoteSettingsManager.Companion.getInstance().getNewTelefactFeature())
            urlStringTelefact = Constants.backendUrl("https://portal-sei.payment.example/eclide-public-mobile/welcome.jgi");

        StringRequest result = null;
        JSONObject params = new JSONObject();
        try {
            // This local AppDataManager is looked up from the context and shadows the field, so
            // this method does not rely on initAppDataManager having run, only on context being
            // set.
            AppDataManager appDataManager = AppDataManager.Companion.getInstance(context);
            ContractInfoResponse contractInfoResponse = appDataManager.getContractInfoFromPrefs();
            BillingInfoResponse billingInfoResponse = appDataManager.getBillingStatusResponse();
            // codeCentre and refcontrat only feed the required-field check near the end; neither
            // is added to the posted parameters.
            String codeCentre = TerritoireHelper.getSelectedTerritoireId(context).toLowerCase();
            String refcontrat = "";
            if (appDataManager.getCurrentContract() != null && appDataManager.getCurrentContract().getReference() != null)
                refcontrat = appDataManager.getCurrentContract().getReference();

            String nom = "";
            // adr1 defaults to "generique" so it passes the non-empty check even when the session
            // has no address route.
            String adr1 = "generique";
            String adr2 = "";

            String refclient = "";
            String civilite = "";
            String reffacture = "";
            String montant = "";
            String prenom = "";
            String cpostal = "";
            String ville = "";
            String email = "";

            if (billingInfoResponse != null) {
                if (billingInfoResponse.getPayment() != null && billingInfoResponse.getPayment().getClientAccountRef() != null) {
                    refclient = billingInfoResponse.getPayment().getClientAccountRef();
                }

                // The first invoice in the list is taken as the current bill. Its reference is
                // used only for the required-field check, because the posted reffacture comes from
                // signatureWsResponse.
                if (billingInfoResponse.getInvoices() != null && billingInfoResponse.getInvoices().getList().size() > 0) {
                    reffacture = billingInfoResponse.getInvoices().getList().get(0).getReference();
                }
            }

            if (appDataManager.getClientInfoFromSession() != null) {
                if (appDataManager.getClientInfoFromSession().getTitle() != null) {
                    civilite = appDataManager.getClientInfoFromSession().getTitle();
                }
                if (appDataManager.getClientInfoFromSession().getAddress() != null) {
                    if (appDataManager.getClientInfoFromSession().getAddress().getRoute() != null) {
                        adr1 = appDataManager.getClientInfoFromSession().getAddress().getRoute();
                    }
                    if (appDataManager.getClientInfoFromSession().getAddress().getAddressLine() != null) {
                        adr2 = appDataManager.getClientInfoFromSession().getAddress().getAddressLine();
                    }
                }
            }
            if (contractInfoResponse != null) {
                nom = contractInfoResponse.getLastName();
                prenom = contractInfoResponse.getFirstName();
                // When contract info exists, its EDL and the EDL address must be non-null.
                // Exceptions other than JSONException are not caught by this method.
                cpostal = contractInfoResponse.getEdl().getAddress().getPostalCode();
                ville = contractInfoResponse.getEdl().getAddress().getCity();
            }
            // The amount comes from the billing status, so a missing status leaves montant empty
            // and the method returns null at the montant check.
            if (billingInfoResponse != null && billingInfoResponse.getStatus() != null)
                montant = billingInfoResponse.getStatus().getAmount();
            email = appDataManager.getClientMail();

            // Each parameter is added only when non-empty, so an absent value is left out of the
            // form body rather than sent blank.
            if (!StringHelper.isEmpty(refclient)) {
                params.put("refclient", refclient);
            }

            // signatureWsResponse must be non-null, since its getters are called directly; the
            // portal fields reffacture, date_fact, date, iso_pays, paiement_fact, url_serveur and
            // signature all come from it.
            if (!StringHelper.isEmpty(signatureWsResponse.getReffacture())) {
                params.put("reffacture", signatureWsResponse.getReffacture());
            }

            if (!StringHelper.isEmpty(nom)) {
                params.put("nom", nom);
            }
            if (!StringHelper.isEmpty(adr1)) {
                params.put("adr1", adr1);
            }
            if (!StringHelper.isEmpty(montant)) {
                params.put("montant", montant);
            }

            if (!StringHelper.isEmpty(civilite)) {
                params.put("civilite", civilite);
            }
            if (!StringHelper.isEmpty(prenom)) {
                params.put("prenom", prenom);
            }
            if (!StringHelper.isEmpty(adr2)) {
                params.put("adr2", adr2);
            }
            if (!StringHelper.isEmpty(cpostal)) {
                params.put("cpostal", cpostal);
            }
            if (!StringHelper.isEmpty(ville)) {
                params.put("ville", ville);
            }
            if (!StringHelper.isEmpty(email)) {
                params.put("email", email);
            }

            if (!StringHelper.isEmpty(signatureWsResponse.getDate_fact())) {
                params.put("date_fact", signatureWsResponse.getDate_fact());
            }
            if (!StringHelper.isEmpty(signatureWsResponse.getDate())) {
                params.put("date", signatureWsResponse.getDate());
            }
            if (!StringHelper.isEmpty(signatureWsResponse.getIsoPays())) {
                params.put("iso_pays", signatureWsResponse.getIsoPays());
            }
            if (!StringHelper.isEmpty(signatureWsResponse.getPaiementFact())) {
                params.put("paiement_fact", signatureWsResponse.getPaiementFact());
            }
            if (!StringHelper.isEmpty(signatureWsResponse.getUrlServeur())) {
                params.put("url_serveur", signatureWsResponse.getUrlServeur());
            }
            if (!StringHelper.isEmpty(signatureWsResponse.getSignature())) {
                params.put("signature", signatureWsResponse.getSignature());
            }

            // toMap copies the JSON into a string map, and appendPostParameters turns that into an
            // application/x-www-form-urlencoded style string. The pair order follows HashMap
            // iteration, not the order of the put calls.
            result = new StringRequest(Request.Method.POST, urlStringTelefact, jsonResponseListener, appendPostParameters(toMap(params)));

            result.getHeaders().put("Content-Type", "application/json; charset=utf-8");
            // The request is already built but is discarded when any of codeCentre, refclient,
            // refcontrat, the first-invoice reffacture, nom or adr1 is empty. Example: with no
            // current contract, refcontrat stays "" and the method returns null.
            if (StringHelper.isEmpty(codeCentre) || StringHelper.isEmpty(refclient) || StringHelper.isEmpty(refcontrat) || StringHelper.isEmpty(reffacture) || StringHelper.isEmpty(nom) || StringHelper.isEmpty(adr1)) {
                return null;
            }
            if (StringHelper.isEmpty(montant)) {
                return null;
            }
            return result;
        } catch (JSONException e) {
            // A JSONException from a put or from toMap is logged at info level and the method
            // falls through to return null.
            Log.i(AbstractRequestManager.class.getName(), e.toString());
        }
        return null;
    }

    /**
     * Joins the map into key=value pairs separated by '&'. Keys are written as-is and values are
     * URL-encoded as UTF-8, so {nom: "Le Gall"} becomes "nom=Le+Gall". A null value makes
     * URLEncoder.encode throw NullPointerException; the catch skips that entry.
     */
    private String appendPostParameters(Map<String, String> parametresMap) {
        StringBuilder postParameters = new StringBuilder();
        int i = 0;
        for (Map.Entry<String, String> entry : parametresMap.entrySet()) {
            try {
                String cle = entry.getKey();
                String value = URLEncoder.encode(entry.getValue(), "UTF-8");
                // i counts pairs actually appended, not entries seen, so a skipped first entry
                // does not leave a leading '&'.
                if (i > 0) {
                    postParameters.append("&");
                }
                postParameters.append(cle).append("=").append(value);
                i++;
            } catch (RuntimeException | UnsupportedEncodingException e) {
            }
        }
        return postParameters.toString();
    }

    /**
     * Copies every top-level property into a string map. Each value is cast to String, so a
     * non-string JSON value would throw ClassCastException; the callers here put only strings.
     */
    private static Map<String, String> toMap(JSONObject jsonobj) throws JSONException {
        Map<String, String> map = new HashMap<String, String>();
        Iterator keys = jsonobj.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            String value = (String) jsonobj.get(key);
            map.put(key, value);
        }
        return map;
    }

    /**
     * Builds a POST asking the back end to email a PDF bill. The body holds the client's civility,
     * names and email from the session, plus the bill link and edition date when they are
     * non-empty.
     */
    JacksonJsonRequest buildSendPdfBillRequest(JsonResponseListener<BaseWsResponse> jsonResponseListener, String factureDateEdition, String factureLinkUrl) {
        String url = getServiceBaseURL() + "/ws/iBackSendPDFBill/do";
        HashMap<String, String> paramsMap = new HashMap<>();

        ClientInfoResponse clientInfo = appDataManager.getClientInfoFromSession();

        // With no session client info, none of the four client fields is sent.
        if (clientInfo != null) {
            if (clientInfo.getTitle() != null)
                paramsMap.put("civilite", clientInfo.getTitle());
        }
        if (clientInfo != null) {
            // nom is put without its own null check, unlike civilite, prenom and adresseMail.
            paramsMap.put("nom", clientInfo.getLastName());
        }
        if (clientInfo != null) {
            if (clientInfo.getFirstName() != null)
                paramsMap.put("prenom", clientInfo.getFirstName());
        }
        if (clientInfo != null) {
            if (clientInfo.getEmail() != null)
                paramsMap.put("adresseMail", clientInfo.getEmail());
        }
        if (!StringHelper.isEmpty(factureLinkUrl)) {
            paramsMap.put("lienFacture", factureLinkUrl);
        }
        if (!StringHelper.isEmpty(factureDateEdition)) {
            paramsMap.put("dateEdition", factureDateEdition);
        }

        String jsonParams = new JSONObject(paramsMap).toString();

        JacksonJsonRequest result = new JacksonJsonRequest<>(Request.Method.POST, url, new HashMap<>(), jsonParams, jsonResponseListener, BaseWsResponse.class);
        return result;
    }

    /**
     * Builds the token refresh POST. The body holds the stored token when it is non-empty and
     * always the lowercased territory code. The request is null if anything throws, for example
     * when no territory id is stored.
     */
    JacksonJsonRequest buildRefreshTokenRequest(JsonResponseListener<LoginResponse> jsonResponseListener) {
        JacksonJsonRequest result = null;
        JSONObject params = new JSONObject();
        try {
            if (!StringHelper.isEmpty(SharedPreferencesHelper.getToken(context))) {
                params.put("token", SharedPreferencesHelper.getToken(context));
            }
            params.put("codeCentre", SharedPreferencesHelper.getTerritoireId(context).toLowerCase());
            String url = getServiceBaseURL() + "/ws/auth/refresh";
            result = new JacksonJsonRequest<>(Request.Method.POST, url, new HashMap<>(), params.toString(), jsonResponseListener, LoginResponse.class);
            result.addHeader("Content-Type", "application/json; charset=utf-8");
            result.addHeader(HEADER_PORT_FORWARD, NetworkHelper.getIPAddress(context));
            // The path is set as the Volley tag, so this request can be found or cancelled by that
            // tag through RequestQueue.cancelAll.
            result.setTag("/ws/auth/refresh");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Builds a POST to the search-by-bill path with Jackson's serialization of request as body;
     * any exception is ignored and null is returned.
     */
    JacksonJsonRequest buildSearchClientByBillRequest(JsonResponseListener<ClientByBillResponse> jsonResponseListener, SearchClientByBillRequest request)  {
        JacksonJsonRequest result = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            String url = getServiceBaseURL() + "/ws/account/search-by-bill";
            Map<String, String> paramsMap = new HashMap<>();
            String jsonParams = mapper.writeValueAsString(request);
            result = new JacksonJsonRequest<>(Request.Method.POST, url, paramsMap, jsonParams, jsonResponseListener, ClientByBillResponse.class);
            result.addHeader("Content-Type", "application/json; charset=utf-8");
            result.addHeader(HEADER_PORT_FORWARD, NetworkHelper.getIPAddress(context));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Builds the JSON POST that asks the back end for a payment signature. It collects the same
     * session data as buildPaiementTelefactRequest, but here codeCentre, refcontrat, reffacture
     * and the first invoice's edition date are all sent. The amount is taken from
     * strMontantFacture.
     */
    JacksonJsonRequest buildSignatureRequest(JsonResponseListener<SignatureWsResponse> listener, String strMontantFacture) {
        String strUrl = getServiceBaseURL() + "/ws/iBackGetPaymentSignature/do";
        JacksonJsonRequest result = null;
        String montant = "";
        // A null amount becomes "", which fails the montant check below, so the method returns
        // null.
        if (strMontantFacture != null)
            montant = strMontantFacture;
        String codeCentre = "";
        String refClient = "";
        String refcontrat = "";
        String reffacture = "";
        String civilite = "";
        String nom = "";
        String prenom = "";
        String adr1 = "generique";
        String adr2 = "";
        String cpostal = "";
        String ville = "";
        String email = "";
        String dateFact = "";
        ContractInfoResponse contractInfoResponse = appDataManager.getContractInfoFromPrefs();
        BillingInfoResponse billingInfoResponse = appDataManager.getBillingStatusResponse();
        // The selected territory id must be non-null here, since toLowerCase is called with no
        // surrounding try.
        codeCentre = TerritoireHelper.getSelectedTerritoireId(context).toLowerCase();
        if (appDataManager.getCurrentContract() != null && appDataManager.getCurrentContract().getReference() != null)
            refcontrat = appDataManager.getCurrentContract().getReference();
        if (billingInfoResponse != null) {
            if (billingInfoResponse.getPayment() != null && billingInfoResponse.getPayment().getClientAccountRef() != null) {
                refClient = billingInfoResponse.getPayment().getClientAccountRef();
            }

            // Only the first invoice is read; date_fact stays empty when its edition date is null
            // and is then left out of the body.
            if (billingInfoResponse.getInvoices() != null && billingInfoResponse.getInvoices().getList().size() > 0) {
                reffacture = billingInfoResponse.getInvoices().getList().get(0).getReference();
                if (billingInfoResponse.getInvoices().getList().get(0).getDateEdition() != null) {
                    dateFact = billingInfoResponse.getInvoices().getList().get(0).getDateEdition();
                }
            }
        }

        if (appDataManager.getClientInfoFromSession() != null) {
            if (appDataManager.getClientInfoFromSession().getTitle() != null) {
                civilite = appDataManager.getClientInfoFromSession().getTitle();
            }
            if (appDataManager.getClientInfoFromSession().getAddress() != null) {
                if (appDataManager.getClientInfoFromSession().getAddress().getRoute() != null) {
                    adr1 = appDataManager.getClientInfoFromSession().getAddress().getRoute();
                }
                if (appDataManager.getClientInfoFromSession().getAddress().getAddressLine() != null) {
                    adr2 = appDataManager.getClientInfoFromSession().getAddress().getAddressLine();
                }
            }

        }
        if (contractInfoResponse != null) {
            nom = contractInfoResponse.getLastName();
            prenom = contractInfoResponse.getFirstName();
            // When contract info exists, its EDL and the EDL address must be non-null; this method
            // has no try block, so a NullPointerException would reach the caller.
            cpostal = contractInfoResponse.getEdl().getAddress().getPostalCode();
            ville = contractInfoResponse.getEdl().getAddress().getCity();
        }

        email = appDataManager.getClientMail();

        Map<String, String> params = new HashMap<>();

        if (!StringHelper.isEmpty(codeCentre)) {
            params.put("codeCentre", codeCentre);
        }

        if (!StringHelper.isEmpty(refClient)) {
            params.put("refclient", refClient);
        }
        if (!StringHelper.isEmpty(refcontrat)) {
            params.put("refcontrat", refcontrat);
        }
        if (!StringHelper.isEmpty(reffacture)) {
            params.put("reffacture", reffacture);
        }

        if (!StringHelper.isEmpty(civilite)) {
            params.put("civilite", civilite);
        }
        if (!StringHelper.isEmpty(nom)) {
            params.put("nom", nom);
        }
        if (!StringHelper.isEmpty(prenom)) {
            params.put("prenom", prenom);
        }
        if (!StringHelper.isEmpty(adr1)) {
            params.put("adr1", adr1);
        }
        if (!StringHelper.isEmpty(adr2)) {
            params.put("adr2", adr2);
        }
        if (!StringHelper.isEmpty(cpostal)) {
            params.put("cpostal", cpostal);
        }
        if (!StringHelper.isEmpty(ville)) {
            params.put("ville", ville);
        }

        if (!StringHelper.isEmpty(montant)) {
            params.put("montant", montant);
        }
        if (!StringHelper.isEmpty(email)) {
            params.put("email", email);
        }
        if (!StringHelper.isEmpty(dateFact)) {
            params.put("date_fact", dateFact);
        }

        String jsonParams = new JSONObject(params).toString();

        result = new JacksonJsonRequest<>(Request.Method.POST, strUrl, new HashMap<>(), jsonParams, listener, SignatureWsResponse.class);
        // Same required-field rule as the telefact builder: the built request is discarded and
        // null returned if any of these six values is empty.
        if (StringHelper.isEmpty(codeCentre) || StringHelper.isEmpty(refClient) || StringHelper.isEmpty(refcontrat) || StringHelper.isEmpty(reffacture) || StringHelper.isEmpty(nom) || StringHelper.isEmpty(adr1)) {
            return null;
        }
        if (StringHelper.isEmpty(montant)) {
            return null;
        }
        return result;
    }

    /**
     * Builds a GET for the remote configuration, with the app version, a fixed platform value and
     * the territory in the query string. For appVersionName V and territoryId T the URL ends in
     * "/iBackGetConfig?version=V&platform=android&codeCentre=T"; neither value is URL-encoded.
     */
    JacksonJsonRequest buildVersionRequest(JsonResponseListener<VersionWsResponse> listener, String appVersionName, String territoryId) {
        Map<String, String> params = new HashMap<>();
        JacksonJsonRequest result = null;
        String strUrl = getServiceBaseURL() + "/iBackGetConfig";
        strUrl += "?" + "version" + "=" + appVersionName + "&" + "platform" + "=" + "android" + "&" + "codeCentre" + "=" + territoryId;
        result = new JacksonJsonRequest<>(Request.Method.GET, strUrl, params, null, listener, VersionWsResponse.class);
        return result;
    }

    /**
     * Builds a POST to the password-reset path with Jackson's serialization of
     * resetPasswordRequest; on any exception the request stays null.
     */
    JacksonJsonRequest buildResetPasswordRequest(JsonResponseListener<ResetPasswordResponse> jsonResponseListener, ResetPasswordRequest resetPasswordRequest) {
        JacksonJsonRequest request = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            String url = getServiceBaseURL() + "/ws/account/password-reset";
            Map<String, String> paramsMap = new HashMap<>();
            String jsonParams = mapper.writeValueAsString(resetPasswordRequest);
            request = new JacksonJsonRequest<>(Request.Method.POST, url, paramsMap, jsonParams, jsonResponseListener, ResetPasswordResponse.class);
            request.addHeader("Content-Type", "application/json; charset=utf-8");
            request.addHeader(HEADER_PORT_FORWARD, NetworkHelper.getIPAddress(context));
        } catch (Exception e) {
        }
        return request;
    }

    /**
     * Builds a POST for yearly comparisons with similar homes starting at year. Contract info in
     * preferences and its EDL must be non-null; a null EDL reference is sent as "".
     */
    JacksonJsonRequest buildSimilarHomeYearlyElecComparisonsRequest(JsonResponseListener<SimilarHomeYearlyElecComparisons> jsonResponseListener, String year) {
        String url = getServiceBaseURL() + "/ws/iBackGetSimilarHomeYearlyElecComparisons/do";
        String mail = appDataManager.getClientMail();
        // The EDL reference is read twice through AppDataManager.Companion.getInstance(context),
        // while the mail on the line above comes from the field, so both context and the field
        // must be set.
        String edlRef = AppDataManager.Companion.getInstance(context).getContractInfoFromPrefs().getEdl().getReference() == null?"":AppDataManager.Companion.getInstance(context).getContractInfoFromPrefs().getEdl().getReference();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("codeCentre", SharedPreferencesHelper.getTerritoireId(context).toLowerCase());
        paramsMap.put("adresseMail", mail);
        paramsMap.put("referenceClient", SharedPreferencesHelper.getRefClient(context));
        paramsMap.put("referenceEDL", edlRef);
        paramsMap.put("beginYear", year);
        String jsonParams = new JSONObject(paramsMap).toString();
        JacksonJsonRequest result = new JacksonJsonRequest<>(Request.Method.POST, url, new HashMap<>(), jsonParams, jsonResponseListener, SimilarHomeYearlyElecComparisons.class);
        return result;
    }

    /**
     * Sends a token refresh, and when it returns a new token, saves it, puts it on neededRequest
     * and re-queues that request. Other outcomes show an error dialog or force a logout on
     * activity.
     */
    public void refreshAndReload(final Request neededRequest, AbstractActivity activity) {
        JsonResponseListener<LoginResponse> listener = getTokenListner(neededRequest, activity);
        sendGetRefreshToken(listener);
    }

    /**
     * Builds a POST that cancels the optional service serviceOptionnelRef. The contract reference
     * comes from the current contract and the mobile phone from session client info; each is ""
     * when its source object is missing.
     */
    JacksonJsonRequest buildResiliationRequest(JsonResponseListener<BaseWsResponse> jsonResponseListener, String selectedTerritoryId, String serviceOptionnelRef) {
        String url = getServiceBaseURL() + "/ws/iBackResilierService/do";
        String strParams = null;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("codeCentre", selectedTerritoryId);
        paramsMap.put("referenceClient", SharedPreferencesHelper.getRefClient(context));
        paramsMap.put("identifiantServiceOptionnel", serviceOptionnelRef);
        String idContract = "";
        String phoneMobile = "";
        if (appDataManager.getCurrentContract() != null) {
            idContract = appDataManager.getCurrentContract().getReference();
        }
        paramsMap.put("referenceContrat", idContract);
        if (appDataManager.getClientInfoFromSession() != null) {
            phoneMobile = appDataManager.getClientInfoFromSession().getPhoneMobile();
        }
        paramsMap.put("telMobile", phoneMobile);
        strParams = new JSONObject(paramsMap).toString();
        JacksonJsonRequest result = new JacksonJsonRequest<>(Request.Method.POST, url, new HashMap<>(), strParams, jsonResponseListener, BaseWsResponse.class);
        return result;
    }

    /**
     * Every builder except the telefact one prefixes its path with this base URL, resolved through
     * Constants.backendUrl.
     */
    private String getServiceBaseURL() {
        return Constants.backendUrl("https://services.example/seiback/v46");
    }

    /**
     * Mirrors buildResiliationRequest with a different path, except that the service reference is
     * sent under referenceServiceOptionnel instead of identifiantServiceOptionnel.
     */
    JacksonJsonRequest buildSubscriptionRequest(JsonResponseListener<BaseWsResponse> jsonResponseListener, String selectedTerritoryId, String serviceOptionnelRef) {
        String url = getServiceBaseURL() + "/ws/iBackSouscrireService/do";
        String strParams = null;

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("codeCentre", selectedTerritoryId);
        paramsMap.put("referenceClient", SharedPreferencesHelper.getRefClient(context));
        paramsMap.put("referenceServiceOptionnel", serviceOptionnelRef);
        String idContract = "";
        String phoneMobile = "";
        if (appDataManager.getCurrentContract() != null) {
            idContract = appDataManager.getCurrentContract().getReference();
        }
        paramsMap.put("referenceContrat", idContract);
        if (appDataManager.getClientInfoFromSession() != null) {
            phoneMobile = appDataManager.getClientInfoFromSession().getPhoneMobile();
        }
        paramsMap.put("telMobile", phoneMobile);
        strParams = new JSONObject(paramsMap).toString();
        JacksonJsonRequest result = new JacksonJsonRequest<>(Request.Method.POST, url, new HashMap<>(), strParams, jsonResponseListener, BaseWsResponse.class);
        return result;
    }

    /**
     * Builds a POST for the electricity usage breakdown from year onward. The body fields are the
     * same as for the similar-home comparison, with the same non-null requirements on stored
     * contract info and its EDL.
     */
    JacksonJsonRequest buildElecUsageBreakdownsRequest(JsonResponseListener<ElecUsageBreakdowns> jsonResponseListener, String year) {
        String url = getServiceBaseURL() + "/ws/iBackGetElecUsageBreakdowns/do";
        String mail = appDataManager.getClientMail();
        String edlRef = AppDataManager.Companion.getInstance(context).getContractInfoFromPrefs().getEdl().getReference() == null?"":AppDataManager.Companion.getInstance(context).getContractInfoFromPrefs().getEdl().getReference();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("codeCentre", SharedPreferencesHelper.getTerritoireId(context).toLowerCase());
        paramsMap.put("adresseMail", mail);
        paramsMap.put("referenceClient", SharedPreferencesHelper.getRefClient(context));
        paramsMap.put("referenceEDL", edlRef);
        paramsMap.put("beginYear", year);
        String jsonParams = new JSONObject(paramsMap).toString();
        JacksonJsonRequest result = new JacksonJsonRequest<>(Request.Method.POST, url, new HashMap<>(), jsonParams, jsonResponseListener, ElecUsageBreakdowns.class);
        return result;
    }

    /**
     * Builds a POST for the whole equilibre profile, identified by territory, client mail, client
     * reference and EDL reference, with no year.
     */
    JacksonJsonRequest buildFullEquilibreProfileRequest(JsonResponseListener<FullEquilibreProfile> jsonResponseListener) {
        String url = getServiceBaseURL() + "/ws/iBackGetFullEquilibreProfile/do";
        String mail = appDataManager.getClientMail();
        String edlRef = AppDataManager.Companion.getInstance(context).getContractInfoFromPrefs().getEdl().getReference() == null?"":AppDataManager.Companion.getInstance(context).getContractInfoFromPrefs().getEdl().getReference();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("codeCentre", SharedPreferencesHelper.getTerritoireId(context).toLowerCase());
        paramsMap.put("adresseMail", mail);
        paramsMap.put("referenceClient", SharedPreferencesHelper.getRefClient(context));
        paramsMap.put("referenceEDL", edlRef);
        String jsonParams = new JSONObject(paramsMap).toString();
        JacksonJsonRequest result = new JacksonJsonRequest<>(Request.Method.POST, url, new HashMap<>(), jsonParams, jsonResponseListener, FullEquilibreProfile.class);
        return result;
    }

    /**
     * Builds a POST that sends changed profile answers. It returns null when modifiedQuestions is
     * null or empty, or when no question produces an answers array. JSONExceptions from the
     * question puts propagate to the caller.
     */
    JacksonJsonRequest buildUpdateFullEquilibreProfileRequest(JsonResponseListener<FullEquilibreProfile> jsonResponseListener, List<Question> modifiedQuestions) throws JSONException {
        String url = getServiceBaseURL() + "/ws/iBackUpdateFullEquilibreProfile/do";
        String mail = appDataManager.getClientMail();
        String edlRef = AppDataManager.Companion.getInstance(context).getContractInfoFromPrefs().getEdl().getReference() == null?"":AppDataManager.Companion.getInstance(context).getContractInfoFromPrefs().getEdl().getReference();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("codeCentre", SharedPreferencesHelper.getTerritoireId(context).toLowerCase());
        paramsMap.put("adresseMail", mail);
        paramsMap.put("referenceClient", SharedPreferencesHelper.getRefClient(context));
        paramsMap.put("referenceEDL", edlRef);
        JSONObject jsonParams = new JSONObject(paramsMap);
        JSONArray questionsArray = new JSONArray();
        if (modifiedQuestions != null && !modifiedQuestions.isEmpty()) {
            // The first pass finds the dwelling surface before any answer is serialized, so
            // selected principal-heating-surface answers in the second pass can reuse it. It stays
            // 0.0 if no surface question is in the list.
            Double currentOfQuestionSurfaceInSqMeter = 0.0;
            for (Question question:modifiedQuestions) {
                // Only the first matching question counts, and only its first answer's current
                // value; that value may be null.
                if (question != null && question.getEdeliaField()!= null && question.getAnswers() != null && question.getAnswers().size() > 0 && question.getEdeliaField().equalsIgnoreCase("housing.surfaceInSqMeter")) {
                    Log.d("", "current = "+question.getAnswers().get(0).getCurrent());
                    currentOfQuestionSurfaceInSqMeter = question.getAnswers().get(0).getCurrent();
                    Log.d("", "currentOfQuestionSurfaceInSqMeter = "+currentOfQuestionSurfaceInSqMeter);
                    break;
                }
            }

            // The second pass serializes each question in list order, and the questions array
            // keeps that order.
            for (Question question:modifiedQuestions) {
                if (question != null) {
                    // Questions with no type or no answers are skipped entirely and never reach
                    // the body.
                    if (TextUtils.isEmpty(question.getType()) || question.getAnswers() == null || question.getAnswers().isEmpty())
                        continue;
                    JSONObject questionObject = new JSONObject();
                    questionObject.put("id", question.getId());
                    if (!TextUtils.isEmpty(question.getEdeliaField())) {
                        questionObject.put("edeliaField", question.getEdeliaField());
                    }

                    if (question.getParentComposite() != null) {
                        questionObject.put("parentComposite", question.getParentComposite());
                    }

                    // an answered question that is no longer active is sent back in its default state
                    boolean isResetingQuestion = false;
                    // getState must be non-null, because String.contentEquals throws
                    // NullPointerException on a null argument.
                    if ("ANSWERED".contentEquals(question.getState()) && !question.isActive()) {
                            questionObject.put("state", "DEFAULT");
                            questionObject.put("active", false);
                        isResetingQuestion = true;
                    } else {
                        questionObject.put("state", question.getState());
                        questionObject.put("active", question.isActive());
                        // A question already in DEFAULT state is treated as a reset too, so its
                        // list answers are sent unselected.
                        isResetingQuestion = "DEFAULT".contentEquals(question.getState());
                    }
                    JSONArray answersArray = null;
                    // Types not listed below leave answersArray null, so those questions are
                    // dropped at the check after the switch.
                    switch (question.getType()) {
                        case "NUMERIC_INPUT": {
                            // Only the first answer is sent. If it is null, continue moves on to
                            // the next question, skipping this one.
                            Answer answer = question.getAnswers().get(0);
                            if (answer == null)
                                continue;
                            JSONObject answerObject = new JSONObject();
                            answersArray = new JSONArray();
                            if (!TextUtils.isEmpty(answer.getEdeliaFieldValue()))
                                answerObject.put("edeliaFieldValue", answer.getEdeliaFieldValue());
                            if (!TextUtils.isEmpty(answer.getEdeliaField()))
                                answerObject.put("edeliaField", answer.getEdeliaField());
                            answerObject.put("current", answer.getCurrent());
                            answersArray.put(answerObject);
                        } break;

                        case "NUMERIC_LIST": {
                            for (Answer answer:question.getAnswers()) {
                                // Answers with a null current value are skipped; if all are
                                // skipped, answersArray stays null and the question is dropped.
                                if (answer != null && answer.getCurrent() != null) {
                                    JSONObject answerObject = new JSONObject();
                                    if (answersArray == null)
                                        answersArray = new JSONArray();
                                    if (!TextUtils.isEmpty(answer.getEdeliaFieldValue()))
                                        answerObject.put("edeliaFieldValue", answer.getEdeliaFieldValue());
                                    if (!TextUtils.isEmpty(answer.getEdeliaField()))
                                        answerObject.put("edeliaField", answer.getEdeliaField());
                                    answerObject.put("current", answer.getCurrent());
                                    answersArray.put(answerObject);
                                }
                            }
                        } break;

                        case "SINGLE_STRING_LIST":
                        case "TILE_RADIO_LIST":
                        case "RADIO_LIST":
                        case "CHECK_LIST": {
                            // Every answer is included whether selected or not, with its label and
                            // a selected flag that is forced to false while resetting.
                            for (Answer answer:question.getAnswers()) {
                                JSONObject answerObject = new JSONObject();
                                if (answersArray == null)
                                    answersArray = new JSONArray();
                                if (!TextUtils.isEmpty(answer.getEdeliaFieldValue()))
                                    answerObject.put("edeliaFieldValue", answer.getEdeliaFieldValue());
                                if (!TextUtils.isEmpty(answer.getEdeliaField()))
                                    answerObject.put("edeliaField", answer.getEdeliaField());
                                answerObject.put("current", answer.getCurrent());
                                answerObject.put("label", answer.getLabel());
                                boolean isSelected = !isResetingQuestion && answer.getSelected() != null && answer.getSelected();
                                answerObject.put("selected", isSelected);
                                // For the selected principal-heating-surface answer, current is
                                // replaced by the surface found in the first pass; for example, a
                                // surface answer of 120.0 makes this answer's current 120.0.
                                if (answer != null && answer.getEdeliaField() != null && answer.getEdeliaField().equalsIgnoreCase("housing.heatingSystem.principalHeatingSystemSurface") && isSelected)
                                    answerObject.put("current", currentOfQuestionSurfaceInSqMeter);
                                answersArray.put(answerObject);
                            }
                            // For the principal heating type question, a question-level current is
                            // computed from SingletonQuestionsTree rather than from
                            // modifiedQuestions. Example: total surface 120.0 and secondary
                            // surface 30.0 give 90.0; a missing secondary answer counts as 0.0.
                            if (!TextUtils.isEmpty(question.getEdeliaField()) && "housing.heatingSystem.principalHeatingSystemType".equalsIgnoreCase(question.getEdeliaField())) {
                                Question surfaceQuestion = SingletonQuestionsTree.getInstance().getQuestionFromEdeliaField("housing.surfaceInSqMeter");
                                if (surfaceQuestion != null) {
                                    Question dependantSurfaceQuestion = SingletonQuestionsTree.getInstance().getQuestionFromEdeliaField("housing.heatingSystem.secondaryHeatingSystemSurface");
                                    if (surfaceQuestion.getAnswers() != null && surfaceQuestion.getAnswers().size() > 0 && surfaceQuestion.getAnswers().get(0).getCurrent() != null) {
                                        Double surface = surfaceQuestion.getAnswers().get(0).getCurrent();
                                        Double dependantSurface = null;
                                        if (dependantSurfaceQuestion != null && dependantSurfaceQuestion.getAnswers() != null && dependantSurfaceQuestion.getAnswers().size() > 0) {
                                            dependantSurface = dependantSurfaceQuestion.getAnswers().get(0).getCurrent();
                                        }
                                        // principal heating surface is the total surface minus the secondary heating surface
                                        double currentValue = (surface == null ? 0.0 : surface) - (dependantSurface == null ? 0.0 : dependantSurface);
                                        questionObject.put("current", currentValue);
                                    }
                                }
                            }
                        } break;
                    }
                    // A question is added only when its type produced an answers array.
                    if (answersArray != null) {
                        questionObject.put("answers", answersArray);
                        questionsArray.put(questionObject);
                    }
                }
            }
            // When every question was filtered out, no request is built.
            if (questionsArray.length() == 0) {
                Log.d("AbstractRequestManager", "There is no updatable question here");
                return null;
            }

            // A JSONException here is only printed, and the body would then lack the questions
            // property.
            try {
                jsonParams.put("questions", questionsArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String body = jsonParams.toString();
            // The full body is logged only when debug logging is enabled for this tag.
            if (Log.isLoggable("AbstractRequestManager", Log.DEBUG)) Log.d("AbstractRequestManager", body);
            JacksonJsonRequest result = new JacksonJsonRequest<>(Request.Method.POST, url, new HashMap<>(), body, jsonResponseListener, FullEquilibreProfile.class);
            return result;
        } else {
            Log.d("AbstractRequestManager", "There is no question");
            return null;
        }
    }

    /**
     * Queues the request with the common retry policy but adds no headers; refreshAndReload uses
     * this path after putting the new token on the request itself.
     */
    public void sendRequest(Request volleyRequest) {
        sendRequest(volleyRequest, getRequestQueue());
    }

    public abstract void createClientByBill(JsonResponseListener<CreateClientResponse> jsonResponseListener, CreateClientByBillRequest createClientRequest);

    public abstract void getPaiementTelefactHTML(JsonResponseListener<String> jsonResponseListener, SignatureWsResponse signatureWsResponse);

    public abstract void getSignature(final JsonResponseListener<SignatureWsResponse> jsonResponseListener, String montant);

    /**
     * Every send path queues onto the queue returned here, so subclasses decide which queue is
     * used.
     */
    public abstract RequestQueue getRequestQueue();

    public abstract void resetPassword(JsonResponseListener<ResetPasswordResponse> jsonResponseListener, ResetPasswordRequest resetPasswordRequest);

    public abstract void applyResetPassword(JsonResponseListener<ResetPasswordResponse> jsonResponseListener, ResetPasswordApplyRequest resetPasswordRequest);

    /**
     * Must be called before any builder or send method: it stores the context and resolves the
     * AppDataManager used by most builders.
     */
    public void setApplicationContext(Context context) {
        this.context = context;
        initAppDataManager();
    }

    public abstract void sendGetFullEquilibreProfile(JsonResponseListener<FullEquilibreProfile> jsonResponseListener);

    public abstract void sendUpdateFullEquilibreProfile(JsonResponseListener<FullEquilibreProfile> jsonResponseListener, List<Question> modifiedQuestions);

    private void initAppDataManager() {
        appDataManager = AppDataManager.Companion.getInstance(context);
    }

    public abstract void sendPostForm(JsonResponseListener<PostFormResponse> jsonResponseListener, PostFormModel postFormModel);

    public abstract void sendGetElecUsageBreakdowns(JsonResponseListener<ElecUsageBreakdowns> jsonResponseListener, String year);

    public abstract void sendGetSimilarHomeYearlyElecComparisons(JsonResponseListener<SimilarHomeYearlyElecComparisons> jsonResponseListener, String year);

    public abstract void sendPostReleve(JsonResponseListener<EreleveResponse> jsonResponseListener, String index1, String index2, String selectedTerritoryId, String erlRef);

    public abstract void searchClientByBill(JsonResponseListener<ClientByBillResponse> jsonResponseListener, SearchClientByBillRequest createClientRequest);

    public abstract void sendFactureByEmail(JsonResponseListener<BaseWsResponse> jsonResponseListener, String factureDateEdition, String factureLinkUrl);

    public abstract void sendLogout(JsonResponseListener<LogoutResponse> jsonResponseListener);

    public abstract void sendGetContactAgences(JsonResponseListener<ContactAgencesWsResponse> jsonResponseListener, String selectedTerritoryId);

    public abstract void sendGetInfostravaux(JsonResponseListener<InfostravauxWsResponse> jsonResponseListener, String selectedTerritoryId);

    public abstract void sendGetLink(JsonResponseListener<LinkWsResponse> jsonResponseListener, String selectedTerritoryId);

    /**
     * Adds the optional Content-Type and auth-token headers, then queues the request with the
     * common retry policy.
     */
    public void sendRequest(Request volleyRequest, String contentType, boolean addToken) {
        addHeader(volleyRequest, contentType, addToken);
        sendRequest(volleyRequest, getRequestQueue());
    }

    public abstract void sendGetVersion(JsonResponseListener<VersionWsResponse> jsonResponseListener, String appVersionCode, String selectedTerritoryId);

    /**
     * contentType must be non-null. The Content-Type header is set only when it matches the
     * ISO-8859-1 form-urlencoded value, ignoring case; any other value is ignored.
     */
    private void addHeader(Request volleyRequest, String contentType, boolean addToken) {
        try {
            if (contentType.equalsIgnoreCase("application/x-www-form-urlencoded; charset=iso-8859-1")) {
                volleyRequest.getHeaders().put("Content-Type", contentType);
            }

            // The X-AUTH-TOKEN header is added only when addToken is true and a non-empty token is
            // stored.
            if (addToken && !StringHelper.isEmpty(SharedPreferencesHelper.getToken(context))) {
                volleyRequest.getHeaders().put(HEADER_AUTH_TOKEN, SharedPreferencesHelper.getToken(context));
            }
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
    }

    public abstract void sendGetRefreshToken(JsonResponseListener<LoginResponse> jsonResponseListener);

    public abstract void sendPostGetContrat(JsonResponseListener<ContractResponse> jsonResponseListener, String clientRef);

    /**
     * Creates the listener for the token refresh started by refreshAndReload. It captures the
     * request to replay and the activity used for dialogs and forced logout.
     */
    private JsonResponseListener<LoginResponse> getTokenListner(final Request neededRequest, final AbstractActivity activity) {

        return new JsonResponseListener<LoginResponse>(activity) {
            @Override
            protected void onError(VolleyError error, Request requestSource) {
                // On a network error the activity shows a message derived from the Volley error;
                // the request is not replayed.
                if (activity != null) {
                    activity.showDialog(WSErrorHelper.getErrorMessageFromVolleyError(activity, error));
                }
            }

            @Override
            public void onResponseHTTP(Request requestSource, LoginResponse response, Map<String, String> headers) {
                // With a null activity nothing happens at all: the token is not saved and the
                // request is not replayed.
                if (activity != null) {
                    if (response == null) {
                        activity.forceLogout();
                    } else if (response.getError() != null && response.getMessage() != null) {
                        activity.forceLogout();
                    } else if (response.getToken() != null) {
                        String token = response.getToken();
                        // The new token is stored first so the header below reads it back from
                        // preferences.
                        SharedPreferencesHelper.saveToken(context, token);
                        // replay the original request with the refreshed token
                        try {
                            neededRequest.getHeaders().put(HEADER_AUTH_TOKEN, SharedPreferencesHelper.getToken(context));
                        } catch (AuthFailureError e) {
                            e.printStackTrace();
                        }
                        sendRequest(neededRequest);
                    } else {
                        activity.forceLogout();
                    }
                }
            }
        };
    }

    public abstract void sendPostAbonnement(JsonResponseListener<AbonnementResponse> jsonResponseListener, String phoneMobile, String telephone, String selectedTerritoryId, String clientRef);

    /**
     * Sets a DefaultRetryPolicy of 120000 ms timeout, 0 retries and backoff multiplier 1.0, so
     * each request gets one attempt of up to two minutes before it fails.
     */
    private void sendRequest(Request volleyRequest, RequestQueue requestQueue) {
        try {
            volleyRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0F));
            requestQueue.add(volleyRequest);
        } catch (Exception e) {
            // Failures while queueing are reported only to a JacksonJsonRequest's listener; for
            // other request types they are dropped.
            if (volleyRequest instanceof JacksonJsonRequest && ((JacksonJsonRequest) volleyRequest).getListener() != null) {
                ((JacksonJsonRequest) volleyRequest).getListener().onErrorHTTP(new VolleyError(e), volleyRequest);
            }
        }
    }

    /**
     * Lazily creates the shared instance, choosing the mock or real subclass from the demo-mode
     * preference at first call. The choice stays fixed until getInstance(true) clears it.
     * synchronized keeps concurrent first calls from creating two instances. This method does not
     * set the context.
     */
    public static synchronized AbstractRequestManager getInstance() {
        if (sINSTANCE == null) {
            if (SharedPreferencesHelper.getIsDemoMode(BaseApplication.getInstance().getApplicationContext())) {
                sINSTANCE = new MockRequestManager();
            } else {
                sINSTANCE = new RequestManagerReal();
            }
        }
        return sINSTANCE;
    }

    /**
     * Shared by both getInstance overloads; reset only by getInstance(true).
     */
    private static AbstractRequestManager sINSTANCE = null;

    /**
     * Header name used for the auth token by addHeader and by the token-refresh listener.
     */
    private static final String HEADER_AUTH_TOKEN = "X-AUTH-TOKEN";
    /**
     * Header name under which builders send the device IP address.
     */
    private static final String HEADER_PORT_FORWARD = "X-Forwarded-For";

    /**
     * Passing true discards the current instance, so the next creation reads the demo-mode
     * preference again; passing false returns the existing instance. Either way the caller must
     * set the application context on a newly created instance.
     */
    public static synchronized AbstractRequestManager getInstance(boolean isMockService) {
        if (isMockService) {
            sINSTANCE = null;
        }
        return getInstance();
    }

    public abstract void sendResiliation(JsonResponseListener<BaseWsResponse> jsonResponseListener, String selectedTerritoryId, String serviceOptionnelRef);

    public abstract void sendSubscription(JsonResponseListener<BaseWsResponse> jsonResponseListener, String selectedTerritoryId, String serviceOptionnelRef);
}
