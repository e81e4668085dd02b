/*
 * Central store of backend endpoint paths, error and event codes, and intent and bundle keys, plus
 * backendUrl, which points a full URL at the host named by the backend.url system property. The
 * paths start with a slash and carry no host. The string codes hold their own constant names as
 * values.
 */
package com.zalvonex.dometcorse.helpers;

public class Constants {

    /**
     * The backend and payment portal URLs as written, or, when the system property "backend.url"
     * is set (e.g. http://127.0.0.1:8089), the same paths on that server.
     */
    public static String backendUrl(String url) {
        // The property is read on every call, so a later change to it applies to the next call.
        String base = System.getProperty("backend.url");
        // The regex matches only a leading http or https scheme plus the host, up to the first
        // slash, so the path and query are kept. A URL without such a prefix comes back unchanged.
        // The base is used as a replaceFirst replacement string, so a backslash or dollar sign in
        // it is treated specially.
        return base == null ? url : url.replaceFirst("^https?://[^/]+", base);
    }

    public static final String RACORDEMENT_LINK = "https://grid-link.example/";
    public static final String TELEFACT_PAIEMENT_PART_1 = "/eclide-public-mobile/";
    public static final String TELEFACT_PAIEMENT_PART_2 = "welcome.jgi";
    /**
     * Not final, so this value and biometricSuccessDialogDelay can be reassigned at runtime by any
     * caller.
     */
    public static String inedxLoadingIntent = "com.zalvonex.dometcorse.inedxLoadingIntent";
    public static long biometricSuccessDialogDelay = 5000;
    public static final String ACCOUNT_CREATION_CGU_URL = "https://terms-portal.example/cgu/terms.pdf";
    public static final String DASHBOARD_PROMO_BLOC_IMAGE_PATH = "/images/promotional_bloc/";

    /**
     * Error and state codes in this list hold exactly their own names as values.
     */
    public static final String AUTH_IDENTIFIANTS_BLOQUE = "AUTH_IDENTIFIANTS_BLOQUE";
    public static final String COMPTE_DEMANDE_REINITIALISATION_INVALIDE = "COMPTE_DEMANDE_REINITIALISATION_INVALIDE";
    /**
     * Paths under /ws/ are host-relative. Most service calls end in /do, while authentication and
     * account paths sit under /ws/auth and /ws/account.
     */
    public static final String CREATE_CLIENT_BY_BILL_URL = "/ws/account/create-by-bill";
    public static final String ENREGISTRER_RELEVE = "/ws/iBackEnregistrerReleve/do";
    public static final String EQUILIBRE_PROFILE_URL = "/ws/iBackGetEquilibreProfile/do";
    public static final String EQUILIBRE_UPDATE_PROFILE_URL = "/ws/iBackUpdateEquilibreProfile/do";
    public static final String ERREUR_TECHNIQUE = "ERREUR_TECHNIQUE";
    public static final String ERROR_INTERCEPTOR_EVENT = "ErrorInterceptorEvent";
    public static final String EVENT_EXTRA = "EventExtra";
    public static final String EXCEPTION_LEVEE = "EXCEPTION_LEVEE";
    public static final String FIND_CLIENT_BY_BILL_URL = "/ws/account/search-by-bill";
    public static final String GERER_CLIENT = "/ws/iBackGererClient/do";
    public static final String GETCONTRACT_URL = "/ws/iBackGetContrat/do";
    /**
     * Paths ending in '?' lack the /ws prefix and are shaped so that a query string can be
     * appended directly after them.
     */
    public static final String GET_CONFIGS = "/iBackGetConfig?";
    public static final String GET_CONTACTS_AGENCES = "/iBackGetContactAgence?";
    public static final String GET_ELEC_USAGE_BREAKDOWNS = "/ws/iBackGetElecUsageBreakdowns/do";
    public static final String GET_FULL_EQUILIBRE_PROFILE = "/ws/iBackGetFullEquilibreProfile/do";
    public static final String GET_HISTORIQUE = "/ws/iBackGetSmartMonthlyElecConsumptions/do";
    public static final String GET_INFOS_TRAVAUX = "/iBackGetInfosTravaux?";
    public static final String GET_LINKS = "/iBackGetLinks?";
    public static final String GET_SENDPDFEMAIL = "/ws/iBackSendPDFBill/do";
    public static final String GET_SIGNATURE = "/ws/iBackGetPaymentSignature/do";
    public static final String GET_SIMILAR_HOME_YEARLY_ELEC_COMPARISONS = "/ws/iBackGetSimilarHomeYearlyElecComparisons/do";
    public static final String GET_TOTAL_CONSUMPTION = "/ws/iBackGetEquilibreConsumptions/do";
    public static final String GET_YEAR_EQUILIBRE_COMPARISONS = "/ws/iBackGetYearlyElecEnergiesComparisons/do";
    public static final String IDENT_COMPTE_EXISTANT = "IDENT_COMPTE_EXISTANT";
    public static final String IDENT_REDIRECTION_AEL = "IDENT_REDIRECTION_AEL";
    public static final String LOGIN_URL = "/ws/auth/login";
    public static final String LOG_OUT_URL = "/ws/auth/logout";
    public static final String POST_FORM = "/iBackSendClientRequest";
    public static final String REFRESHTOKEN_URL = "/ws/auth/refresh";
    public static final String RESET_PASSWORD_APPLY_URL = "/ws/account/password-reset-apply";
    public static final String RESET_PASSWORD_URL = "/ws/account/password-reset";
    public static final String RESILIER_URL = "/ws/iBackResilierService/do";
    /**
     * Bundle and serialized-data keys, so every writer and reader of the same data must use the
     * same constant.
     */
    public static final String SECURITY_BUNDLE_EXTRA_KEY = "security_bundle_key";
    public static final String SERIALIZED_CONSUMPTIONS_INDEX_DATA = "consumptions_index_data";
    public static final String SERIALIZED_DASHBOARD_INDEX_DATA = "dashboard_index_data";
    public static final String SOUSCRIPTION_URL = "/ws/iBackSouscrireService/do";
    public static final String TELEPAIEMENT_BUNDLE_EXTRA_KEY = "telepaiement_bundle_key";
    public static final String TOKEN = "token";
    public static final String UPDATE_FULL_EQUILIBRE_PROFILE = "/ws/iBackUpdateFullEquilibreProfile/do";
}
