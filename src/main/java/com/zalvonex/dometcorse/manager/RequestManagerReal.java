/*
 * Acts as the app's single network gateway: each public call takes a request from a builder in
 * AbstractRequestManager and passes it to sendRequest, usually with a JSON content type and a
 * boolean flag. getInstance keeps one shared instance and records the first non-null Context it is
 * given, which getCookieManage and getRequestQueue both depend on. getRequestQueue lazily builds
 * one Volley queue after installing a persistent CookieManager as the process-wide cookie handler.
 * On API 19 and below it also supplies a TLS socket factory, prepared after updating the security
 * provider through Google Play services.
 */
package com.zalvonex.dometcorse.manager;

import android.content.Context;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.zalvonex.dometcorse.helpers.PersistentCookieStore;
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
import com.zalvonex.dometcorse.request.StringRequest;
import com.zalvonex.dometcorse.scene.AccountCreation.model.ClientByBillResponse;
import com.zalvonex.dometcorse.scene.AccountCreation.model.CreateClientByBillRequest;
import com.zalvonex.dometcorse.scene.AccountCreation.model.CreateClientResponse;
import com.zalvonex.dometcorse.scene.AccountCreation.model.SearchClientByBillRequest;
import com.zalvonex.dometcorse.scene.profile.conso.FullEquilibreProfile;
import com.zalvonex.dometcorse.scene.profile.conso.Question;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;

public class RequestManagerReal extends AbstractRequestManager {

	/**
	 * Single shared instance of the request manager.
	 */
	protected static RequestManagerReal instance;

	/**
	 * Created at most once, on the first getRequestQueue call made while a context is set; stays
	 * null before that.
	 */
	protected RequestQueue requestQueue = null;

	/**
	 * Built lazily by getCookieManage; the same object is also installed as the JVM-wide default
	 * CookieHandler, which HttpURLConnection traffic in the process consults.
	 */
	private CookieManager cookieManage;

	protected RequestManagerReal() {
	}

	/**
	 * Synchronized so concurrent first calls create only one instance. The context is stored only
	 * while none is set, so the first non-null context passed is kept and later ones are ignored;
	 * a null argument leaves the field unset, so a later call can still fill it.
	 */
	public static synchronized RequestManagerReal getInstance(Context context) {
		if (instance == null) {
			instance = new RequestManagerReal();
		}
		if (instance.context == null) {
			instance.context = context;
		}
		return instance;
	}

	/**
	 * Returns a TLS socket factory for the HurlStack used on old platforms. It returns null when
	 * Google Play services cannot update the security provider, or when creating or initialising
	 * the SSLContext throws.
	 */
	private SSLSocketFactory getSocketFactory() {
		try {
			ProviderInstaller.installIfNeeded(context);
		} catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
			return null;
		}

		try {

			SSLContext sc = SSLContext.getInstance("TLS");
			// Null key and trust managers make the context use the platform defaults, so server
			// certificates are checked against the default trust store.
			sc.init(null, null, new java.security.SecureRandom());
			// Besides returning the factory, this replaces the default for every
			// HttpsURLConnection opened afterwards in the process.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

			return sc.getSocketFactory();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null while no context is known, because Volley.newRequestQueue needs one; the
	 * instance must first be obtained through getInstance with a non-null context.
	 */
	@Override
	public synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null && context != null) {
			// Called for its side effect: the cookie manager has to be the default CookieHandler
			// before the queue's connections run, so they send and store cookies through it.
			getCookieManage();
			// On KITKAT (API 19) and lower the queue gets a HurlStack with the explicit socket factory.
			// Newer versions use Volley's own stack.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
				requestQueue = Volley.newRequestQueue(context, new HurlStack(null, getSocketFactory()));
			} else {
				requestQueue = Volley.newRequestQueue(context, null);
			}
		}

		return this.requestQueue;
	}

	/**
	 * Lazily creates the cookie manager backed by PersistentCookieStore and installs it as the
	 * process default; it reads the context, so it needs getInstance to have stored one.
	 */
	public CookieManager getCookieManage() {
		if (cookieManage == null) {

			// ACCEPT_ORIGINAL_SERVER keeps a cookie only when its domain matches the host that
			// sent it.
			cookieManage = new CookieManager(PersistentCookieStore.getInstance(context),
					CookiePolicy.ACCEPT_ORIGINAL_SERVER);
			CookieHandler.setDefault(cookieManage);

		}
		return cookieManage;
	}


	/**
	 * Only this call and getPaiementTelefactHTML check the built request for null before sending;
	 * the other wrappers pass the builder result straight to sendRequest.
	 */
	@Override
	public void getSignature(final JsonResponseListener<SignatureWsResponse> listener, String montant) {
		JacksonJsonRequest<SignatureWsResponse> requete = buildSignatureRequest(listener, montant);
		if (requete != null) {
			sendRequest(requete, "application/json; charset=utf-8", true);
		}
	}


	@Override
	public void getPaiementTelefactHTML(final JsonResponseListener<String> listener, SignatureWsResponse signatureResponse) {
		StringRequest requete = buildPaiementTelefactRequest(listener, signatureResponse);
		if (requete != null) {
			// The form-encoded ISO-8859-1 content type is put into the map returned by getHeaders,
			// not passed to sendRequest, so it only takes effect if that map is the one the
			// request sends.
			requete.getHeaders().put("Content-Type", "application/x-www-form-urlencoded; charset=iso-8859-1");
			sendRequest(requete);
		}
	}


	/**
	 * Passes false as the third sendRequest argument, as do applyResetPassword,
	 * searchClientByBill, createClientByBill, sendGetVersion, sendGetContactAgences,
	 * sendGetInfostravaux and sendPostForm; every other three-argument call in this class passes
	 * true.
	 */
	@Override
	public void resetPassword(JsonResponseListener<ResetPasswordResponse> listener, ResetPasswordRequest request) {
		sendRequest(buildResetPasswordRequest(listener, request), "application/json; charset=utf-8", false);
	}


	@Override
	public void applyResetPassword(JsonResponseListener<ResetPasswordResponse> listener, ResetPasswordApplyRequest request) {
		sendRequest(buildResetPasswordApplyRequest(listener, request), "application/json; charset=utf-8", false);
	}


	@Override
	public void searchClientByBill(JsonResponseListener<ClientByBillResponse> listener, SearchClientByBillRequest request) {
		sendRequest(buildSearchClientByBillRequest(listener, request), "application/json; charset=utf-8", false);
	}


	@Override
	public void createClientByBill(JsonResponseListener<CreateClientResponse> listener, CreateClientByBillRequest request) {
		sendRequest(buildCreateClientByBillRequest(listener, request), "application/json; charset=utf-8", false);
	}


	@Override
	public void sendGetLink(final JsonResponseListener<LinkWsResponse> listener, String pdl) {
		JacksonJsonRequest<LinkWsResponse> requete = buildLinkRequest(listener, pdl);
		sendRequest(requete, "application/json; charset=utf-8", true);
	}


	@Override
	public void sendGetRefreshToken(final JsonResponseListener<LoginResponse> listener) {
		// Uses the one-argument sendRequest, so no content type or flag is given here, unlike the
		// JSON calls around it.
		sendRequest(buildRefreshTokenRequest(listener));
	}


	@Override
	public void sendLogout(final JsonResponseListener<LogoutResponse> listener) {
		JacksonJsonRequest<LogoutResponse> requete = buildLogoutRequest(listener);
		sendRequest(requete, "application/json; charset=utf-8", true);
	}


	@Override
	public void sendPostGetContrat(final JsonResponseListener<ContractResponse> listener, String pdl) {
		JacksonJsonRequest<ContractResponse> requete = buildContractRequest(listener, pdl);
		sendRequest(requete, "application/json; charset=utf-8", true);
	}


	@Override
	public void sendPostReleve(final JsonResponseListener<EreleveResponse> listener, String etat, String month,
			String pdf, String simple) {
		JacksonJsonRequest<EreleveResponse> requete = buildEreleveRequest(listener, etat, month, pdf, simple);
		sendRequest(requete, "application/json; charset=utf-8", true);
	}


	@Override
	public void sendPostAbonnement(JsonResponseListener<AbonnementResponse> listener, String factureItemID, String email, String pdl, String typeNotification) {
		JacksonJsonRequest<AbonnementResponse> requete = buildAbonnementRequest(listener, factureItemID, email, pdl, typeNotification);
		sendRequest(requete, "application/json; charset=utf-8", true);
	}


	@Override
	public void sendGetVersion(JsonResponseListener<VersionWsResponse> listener, String os, String device) {
		JacksonJsonRequest<VersionWsResponse> requete = buildVersionRequest(listener, os, device);
		sendRequest(requete, "application/json; charset=utf-8", false);
	}


	@Override
	public void sendResiliation(JsonResponseListener<BaseWsResponse> listener, String dateResiliatione, String pdl) {
		JacksonJsonRequest<BaseWsResponse> requete = buildResiliationRequest(listener, dateResiliatione, pdl);
		sendRequest(requete, "application/json; charset=utf-8", true);
	}


	@Override
	public void sendGetContactAgences(JsonResponseListener<ContactAgencesWsResponse> listener, String os) {
		JacksonJsonRequest<ContactAgencesWsResponse> requete = buildContactAgencesRequest(listener, os);
		sendRequest(requete, "application/json; charset=utf-8", false);
	}


	@Override
	public void sendGetInfostravaux(JsonResponseListener<InfostravauxWsResponse> listener, String email) {
		JacksonJsonRequest<InfostravauxWsResponse> requete = buildInfostravauxRequest(listener, email);
		sendRequest(requete, "application/json; charset=utf-8", false);
	}


	@Override
	public void sendSubscription(JsonResponseListener<BaseWsResponse> listener, String email, String segment) {
		JacksonJsonRequest<BaseWsResponse> requete = buildSubscriptionRequest(listener, email, segment);
		sendRequest(requete, "application/json; charset=utf-8", true);
	}


	@Override
	public void sendFactureByEmail(JsonResponseListener<BaseWsResponse> listener, String factureId, String mail) {
		JacksonJsonRequest<BaseWsResponse> requete = buildSendPdfBillRequest(listener, factureId, mail);
		sendRequest(requete, "application/json; charset=utf-8", true);
	}


	@Override
	public void sendPostForm(JsonResponseListener<PostFormResponse> listener, PostFormModel formModel) {
		JacksonJsonRequest<PostFormResponse> requete = buildPostFormRequest(listener, formModel);
		sendRequest(requete, "application/json; charset=utf-8", false);
	}


	@Override
	public void sendGetSimilarHomeYearlyElecComparisons(final JsonResponseListener<SimilarHomeYearlyElecComparisons> listener, String departement) {
		JacksonJsonRequest<SimilarHomeYearlyElecComparisons> requeteSimilar = buildSimilarHomeYearlyElecComparisonsRequest(listener, departement);
		sendRequest(requeteSimilar, "application/json; charset=utf-8", true);
	}


	@Override
	public void sendGetElecUsageBreakdowns(final JsonResponseListener<ElecUsageBreakdowns> listener, String pdl) {
		JacksonJsonRequest<ElecUsageBreakdowns> requeteBreakdowns = buildElecUsageBreakdownsRequest(listener, pdl);
		sendRequest(requeteBreakdowns, "application/json; charset=utf-8", true);
	}


	@Override
	public void sendGetFullEquilibreProfile(final JsonResponseListener<FullEquilibreProfile> listener) {
		JacksonJsonRequest<FullEquilibreProfile> requeteBreakdowns = buildFullEquilibreProfileRequest(listener);
		sendRequest(requeteBreakdowns, "application/json; charset=utf-8", true);
	}


	@Override
	public void sendUpdateFullEquilibreProfile(final JsonResponseListener<FullEquilibreProfile> listener, List<Question> questionList) {
		JacksonJsonRequest<FullEquilibreProfile> requeteBreakdowns = null;
		// The builder can throw JSONException while building from the question list; it is caught
		// and printed here instead of reaching the caller, and sendRequest still runs afterwards.
		try {
			requeteBreakdowns = buildUpdateFullEquilibreProfileRequest(listener, questionList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest(requeteBreakdowns, "application/json; charset=utf-8", true);
	}


}
