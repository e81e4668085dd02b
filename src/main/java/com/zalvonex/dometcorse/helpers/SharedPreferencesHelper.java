/*
 * Persists session and user state in SharedPreferences through static getters and savers: the
 * selected contract, filter, encrypted token, flags and cached JSON. Every call first asks
 * getSharedPreferences which of two preference files to use, so all keys live in whichever file it
 * picks at that moment. Objects are stored as JSON made by ParserJacksonHelper and parsed back on
 * read. The token is the exception: it is encrypted and stored as Gson JSON. Several string
 * getters turn a stored "null" text into "". Writes use commit, so each save reaches disk before
 * the method returns.
 */
package com.zalvonex.dometcorse.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvonex.dometcorse.cryption.CryptionHelper;
import com.zalvonex.dometcorse.cryption.EncryptedData;
import com.zalvonex.dometcorse.models.Filter;
import com.zalvonex.dometcorse.models.ListeContrat;
import com.zalvonex.dometcorse.models.VersionWsResponse;
import com.zalvonex.dometcorse.monitoring.analytics.CrashesLogger;
import com.zalvonex.dometcorse.scene.deeplinking.DeepLinkDirector;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is used as a helper for SharedPreferences
 */

public class SharedPreferencesHelper {

    /**
     * Names of the two preference files; getSharedPreferences picks between them by the
     * accepted-legal flag each one holds.
     */
    private static final String TAG_30 = "t";
    private static final String TAG_31 = "u";

    /**
     * True only when file TAG_30 holds client.has.accepted.legal set to true; an absent key counts
     * as false.
     */
    private static boolean isExistInV30(@NonNull Context context) {
        SharedPreferences preferences = context.getSharedPreferences(TAG_30, Context.MODE_PRIVATE);
        return preferences.getBoolean("client.has.accepted.legal", false);
    }

    /**
     * Same check as isExistInV30, made against file TAG_31.
     */
    private static boolean isExistInV31(@NonNull Context context) {
        SharedPreferences preferences = context.getSharedPreferences(TAG_31, Context.MODE_PRIVATE);
        return preferences.getBoolean("client.has.accepted.legal", false);
    }

    /**
     * Chooses the file anew on each call: TAG_31 when its accepted-legal flag is true, else TAG_30
     * when its flag is true, else TAG_31. A fresh install with neither flag therefore writes into
     * TAG_31, and savehasAcceptedLegal(true) there keeps it chosen. Writing false into the chosen
     * file makes later calls switch to the other file if that file's flag is true.
     */
    private static SharedPreferences getSharedPreferences(@NonNull Context context) {
        SharedPreferences preferencesVersion31 = context.getSharedPreferences(TAG_31, Context.MODE_PRIVATE);
        SharedPreferences preferencesVersion30 = context.getSharedPreferences(TAG_30, Context.MODE_PRIVATE);

        if (isExistInV31(context)) {
            return preferencesVersion31;
        } else if (isExistInV30(context)) {
            return preferencesVersion30;
        }
        return preferencesVersion31;
    }

    /**
     * Clears the per-user session keys in one editor, so they are all removed together on commit.
     * These include the encrypted token, the selected contract, the cached lists and the filter.
     */
    public static void clearUserContractId(@NonNull Context context, boolean rememberMe) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.remove("contract.name")
                .remove("contract.commune")
                .remove("contract.comp.adress")
                .remove("contract.voie")
                .remove("client.phone")
                .remove("client.phone.state")
                .remove("client.mail.state")
                .remove("actif.contract.number")
                .remove("client.mail")
                .remove("contract.nom")
                .remove("contract.prenom")
                .remove("client.reference.edl")
                .remove("client.liste.contrat")
                .remove("client.liste.facture")
                .remove("client.fenetres.de.tirs")
                .remove("client.index1")
                .remove("client.index2")
                .remove("client.montant.derniere.facture")
                .remove("client.etat.compte")
                .remove("client.time.stamp")
                .remove("client.service.souscrit")
                .remove("token")
                .remove("selected_contract_id")
                .remove("filter")
                .remove("contract.idCompteClient");

        // The saved login survives when rememberMe is true or demo mode is on; it is removed only
        // when both are false. is.mock is not in the removal list, so getIsDemoMode still sees its
        // value here.
        if (!rememberMe) {
            if (!getIsDemoMode(context)) {
                editor.remove("login");
            }
        }
        editor.commit();
    }

    /**
     * Removes only the filter, so the next getFilter returns the built-in default.
     */
    public static void forceRemoveFilter(@NonNull Context context) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.remove("filter");
        editor.commit();

    }

    /**
     * Drops both the remembered login and the flag asking to save it, regardless of demo mode,
     * unlike clearUserContractId.
     */
    public static void forceRemoveLogin(@NonNull Context context) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.remove("contract.should.save.login");
        editor.remove("login");
        editor.commit();
    }

    /**
     * Returns "" when nothing is stored or when the stored text is "null" in any letter case, so
     * callers get a non-null string.
     */
    public static String getContractId(@NonNull Context context) {
        String userContractId = getSharedPreferences(context).getString("selected_contract_id", "");

        return userContractId == null || userContractId
                .equalsIgnoreCase("null") ? "" : userContractId;
    }

    /**
     * 0 when no priority has been saved.
     */
    public static int getCurrentPriorityForPromotionalBloc(@NonNull Context context) {
        return getSharedPreferences(context).getInt("dashboard_promotional_bloc_current_priority", 0);
    }

    /**
     * jsonDirector is null when nothing was saved, and it is passed to the parser unchanged.
     */
    public static DeepLinkDirector getDeepLink(@NonNull Context context) {
        String jsonDirector = getSharedPreferences(context).getString("deep link", null);
        return ParserJacksonHelper.parse(DeepLinkDirector.class, jsonDirector);
    }

    /**
     * With no stored filter, this returns a new Filter valued "Guadeloupe Continentale". The
     * default is not saved, so later calls build it again until saveFilter runs.
     */
    public static Filter getFilter(@NonNull Context context) {
        String jsonFilter = getSharedPreferences(context).getString("filter", null);
        if (jsonFilter != null) {
            return ParserJacksonHelper.parse(Filter.class, jsonFilter);
        }

        Filter filter = new Filter();
        filter.setValue("Guadeloupe Continentale");
        return filter;
    }

    /**
     * Returns null, not "", when no timestamp has been saved.
     */
    public static String getIndexModelLastTimeStamp(@NonNull Context context) {
        String indexModelLastTimeStamp = getSharedPreferences(context).getString("index.model.last.time.stamp", null);

        return indexModelLastTimeStamp;
    }

    public static String getIp(@NonNull Context context) {
        return getSharedPreferences(context).getString("save.ip", "");
    }

    /**
     * Boxed Boolean of is.mock, false when unset; clearUserContractId unboxes it in its condition.
     */
    public static Boolean getIsDemoMode(@NonNull Context context) {
        return getSharedPreferences(context).getBoolean("is.mock", false);
    }

    /**
     * Only the exact text "null" (any case) yields the fresh empty list. Any other stored text,
     * including the "" default for an absent key, goes to parseListNode, and its result is
     * returned as is.
     */
    public static List<ListeContrat> getListeContrat(@NonNull Context context) {
        String jsonContract = getSharedPreferences(context).getString("client.liste.contrat", "");
        List<ListeContrat> listeContrat = new ArrayList<>();

        if (!jsonContract.equalsIgnoreCase("null")) {
            List<ListeContrat> contratList = ParserJacksonHelper.parseListNode(ListeContrat.class, jsonContract);
            return contratList;
        }
        return listeContrat;
    }

    public static String getMail(@NonNull Context context) {
        String mail = getSharedPreferences(context).getString("client.mail", "");

        return mail == null || mail.equalsIgnoreCase("null") ? "" : mail;
    }

    public static String getName(@NonNull Context context) {
        String name = getSharedPreferences(context).getString("contract.name", "");
        return name == null || name.equalsIgnoreCase("null") ? "" : name;
    }

    /**
     * Returns null when markDownThisUpdateMessage has never stored a message; otherwise parses the
     * JSON that method wrote.
     */
    public static VersionWsResponse getRecentUpdateMessage(@NonNull Context context) {
        String jsonUpdateMessage = getSharedPreferences(context).getString("remote_update_message", null);
        if (jsonUpdateMessage == null) {
            return null;
        }
        return ParserJacksonHelper.parse(VersionWsResponse.class, jsonUpdateMessage);
    }

    /**
     * Reads key selectd.reference.client, the same key saveRefClient writes, so the two must
     * change together.
     */
    public static String getRefClient(@NonNull Context context) {
        String sRefClient = getSharedPreferences(context).getString("selectd.reference.client", "");

        return sRefClient == null || sRefClient
                .equalsIgnoreCase("null") ? "" : sRefClient;
    }

    /**
     * Only the text "null" is mapped to ""; an absent key already yields the "" default.
     */
    public static String getReferenceEDL(@NonNull Context context) {
        String referenceEDL = getSharedPreferences(context).getString("client.reference.edl", "");

        return referenceEDL.equalsIgnoreCase("null") ? "" : referenceEDL;
    }

    /**
     * Defaults to true, so the dashboard counts as needing a reload until saveReloadDashBoard
     * stores false.
     */
    public static boolean getReloadDashBoard(@NonNull Context context) {
        return getSharedPreferences(context).getBoolean("dashboard_reload", true);
    }

    /**
     * get secret key
     */
    public static String getSecretKey(@NonNull Context context) {
        // Returned exactly as stored, with "" when unset; unlike the contract getters, there is no
        // "null" mapping here.
        String secretKey = getSharedPreferences(context).getString("secret_key", "");

        return secretKey;
    }

    /**
     * Like getReferenceEDL, only the text "null" is mapped to "".
     */
    public static String getServiceSouscrit(@NonNull Context context) {
        String serviceSouscrit = getSharedPreferences(context).getString("client.service.souscrit", "");

        return serviceSouscrit.equalsIgnoreCase("null") ? "" : serviceSouscrit;
    }

    public static boolean getSession(@NonNull Context context) {
        return getSharedPreferences(context).getBoolean("save.session", false);
    }

    public static boolean getShouldSaveLogin(@NonNull Context context) {
        return getSharedPreferences(context).getBoolean(
                "contract.should.save.login", false);
    }

    public static String getStatutInfrastructure(@NonNull Context context) {
        String statutInfrastructure = getSharedPreferences(context).getString("statut.infrastructure", "");

        return statutInfrastructure.equalsIgnoreCase("null") ? "" : statutInfrastructure;
    }

    @NonNull
    public static String getTerritoireId(@NonNull Context context) {
        // The "" default keeps the result non-null, matching the @NonNull contract; no "null" text
        // mapping is done.
        return getSharedPreferences(context).getString("selected_territoire_id", "");
    }

    @Nullable
    public static String getToken(@NonNull Context context) {
        // Returns the plain token, or null when any step fails; each failure is logged through
        // CrashesLogger first. Empty or "null" text is rejected. Next, decryptTokenWithKeyStore is
        // tried on the raw text. Only when it gives null is the text read as the Gson
        // EncryptedData JSON written by saveToken, then decrypted from its salt, IV and payload.
        String encryptedStringToken = getSharedPreferences(context).getString("token", "");

        if (TextUtils.isEmpty(encryptedStringToken)) {
            CrashesLogger.Companion.logTokenRetrieving(new Throwable("UNEXPECTED_ERROR"), "no encrypted token found from sharedPreference");
            return null;
        }

        if ("null".equalsIgnoreCase(encryptedStringToken)) {
            CrashesLogger.Companion.logTokenRetrieving(new Throwable("UNEXPECTED_ERROR"), "null encrypted token found from sharedPreference");
            return null;
        }

        String deprecateDecryptedToken = CryptionHelper.Companion.decryptTokenWithKeyStore(encryptedStringToken, context);
        // Success on this path is still reported to CrashesLogger before the token is returned.
        if (deprecateDecryptedToken != null) {
            CrashesLogger.Companion.logTokenRetrieving(new Throwable("UNEXPECTED_ERROR"), "retrieve deprecated token with success");
            return deprecateDecryptedToken;
        }

        EncryptedData encryptedDataToken;
        try {
            // Malformed JSON throws and is caught below; a null result is handled by the next
            // check.
            encryptedDataToken = new Gson().fromJson(encryptedStringToken, EncryptedData.class);
        } catch (Exception e) {
            CrashesLogger.Companion.logTokenRetrieving(e, "could not convert Encrypted String token to data", encryptedStringToken);
            return null;
        }

        if (encryptedDataToken == null) {
            CrashesLogger.Companion.logTokenRetrieving(new Throwable("UNEXPECTED_ERROR"), "null encrypted data token from encryptedStringToken", encryptedStringToken);
            return null;
        }

        byte[] result;
        try {
            // Decrypts with the salt and IV stored beside the ciphertext; any exception from
            // decrypt ends in null.
            result = CryptionHelper.Companion.decrypt(encryptedDataToken.getSalt(), encryptedDataToken.getIv(), encryptedDataToken.getEncryptedData(), context);
        } catch (Exception e) {
            CrashesLogger.Companion.logTokenRetrieving(e, "could not decrypt encrytedDataToken from encryptedStringToken", encryptedStringToken);
            return null;
        }
        // The decrypted bytes are read as UTF-8, and an empty result is treated as a failure.
        String decryptedToken = new String(result, StandardCharsets.UTF_8);

        if (TextUtils.isEmpty(decryptedToken)) {
            CrashesLogger.Companion.logTokenRetrieving(new Throwable("UNEXPECTED_ERROR"), "decryptedStringToken is empty from encryptedStringToken", encryptedStringToken);
            return null;
        }
        return decryptedToken;
    }

    /**
     * This same flag steers getSharedPreferences, so the value read comes from the file that flag
     * selected.
     */
    public static boolean gethasAcceptedLegal(@NonNull Context context) {
        return getSharedPreferences(context).getBoolean("client.has.accepted.legal", false);
    }

    public static void markDownThisUpdateMessage(@NonNull Activity activity, VersionWsResponse updateResponse) {
        if (activity == null) return;
        // Only the Activity's Context role is used; the JSON stored here is what
        // getRecentUpdateMessage parses back.
        SharedPreferences.Editor editor = getSharedPreferences(activity).edit();
        String jsonUpdateMessage = ParserJacksonHelper.pojoToJson(updateResponse);
        editor.putString("remote_update_message", jsonUpdateMessage);
        editor.commit();
    }

    public static void saveActifContractNumber(@NonNull Context context, int contratNumber) {
        // clearUserContractId removes this count along with the cached contract list.
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt("actif.contract.number", contratNumber);
        editor.commit();
    }

    public static void saveContractId(@NonNull Context context, String id) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();

        editor.putString("selected_contract_id", id);
        editor.commit();
    }

    public static void saveCurrentListeContrat(@NonNull Context context, ListeContrat contrat) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        String jsonFilter = ParserJacksonHelper.pojoToJson(contrat);

        // Stored under client.contrat, a different key from the client.liste.contrat list read by
        // getListeContrat.
        editor.putString("client.contrat", jsonFilter);
        editor.commit();
    }

    public static void saveCurrentPriorityForPromotionalBloc(@NonNull Context context, int currentPriority) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();

        editor.putInt("dashboard_promotional_bloc_current_priority", currentPriority);
        editor.commit();
    }

    public static void saveDeepLink(@NonNull Context context, DeepLinkDirector deepLinkDirector) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        String json = ParserJacksonHelper.pojoToJson(deepLinkDirector);
        // The key "deep link" contains a space; getDeepLink reads the same key.
        editor.putString("deep link", json);
        editor.commit();
    }

    public static void saveFilter(@NonNull Context context, Filter filter) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        String jsonFilter = ParserJacksonHelper.pojoToJson(filter);

        editor.putString("filter", jsonFilter);
        editor.commit();
    }

    public static void saveIndexModelLastTimeStamp(@NonNull Context context, String indexModelLastTimeStamp) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();

        editor.putString("index.model.last.time.stamp", indexModelLastTimeStamp);
        editor.commit();
    }

    public static void saveIp(@NonNull Context context, String ip) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString("save.ip", ip);
        editor.commit();
    }

    public static void saveIsDemoMode(@NonNull Context context, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean("is.mock", value);
        editor.commit();
    }

    /**
     * The contract count is saved first, in its own commit, and the list follows in a second one.
     * listeContrat must be non-null, since its size() is read first; an empty list stores a count
     * of 0.
     */
    public static void saveListeContrat(@NonNull Context context, List<ListeContrat> listeContrat) {
        SharedPreferences preferences = getSharedPreferences(context);
        saveActifContractNumber(context, listeContrat.size());
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("client.liste.contrat", ParserJacksonHelper.pojoToJson(listeContrat));
        editor.commit();
    }

    public static void saveRefClient(@NonNull Context context, String refClient) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();

        editor.putString("selectd.reference.client", refClient);
        editor.commit();
    }

    public static void saveReloadDashBoard(@NonNull Context context, boolean dashboardReload) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();

        editor.putBoolean("dashboard_reload", dashboardReload);
        editor.commit();
    }

    /**
     * save secret key
     */
    @SuppressLint("ApplySharedPref")
    public static void saveSecretKey(@NonNull Context context, String secretKey) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();

        editor.putString("secret_key", secretKey);
        editor.commit();
    }

    public static void saveSession(@NonNull Context context, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean("save.session", value);
        editor.commit();
    }

    public static void saveShouldSaveLogin(@NonNull Context context, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean("contract.should.save.login", value);
        editor.commit();
    }

    public static void saveTerritoireId(@NonNull Context context, String territorieCode) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString("selected_territoire_id", territorieCode);
        editor.commit();
    }

    /**
     * Stores the token as the Gson JSON of an EncryptedData, which getToken parses back. If
     * encryption throws, the stored token is removed instead.
     */
    @SuppressLint("ApplySharedPref")
    public static void saveToken(@NonNull Context context, String token) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        try {
            // encrypt yields the salt, IV and ciphertext that getToken later passes back to
            // CryptionHelper.decrypt.
            final EncryptedData encryptedToken = CryptionHelper.Companion.encrypt(token, context);
            editor.putString("token", new Gson().toJson(encryptedToken));
        } catch (Exception e) {
            e.printStackTrace();
            editor.remove("token");
        }

        editor.commit();
    }

    public static void savehasAcceptedLegal(@NonNull Context context, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean("client.has.accepted.legal", value);
        editor.commit();
    }

    public static void setLastLoginDate(@NonNull Context context, String issueDate) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString("last.login.date", issueDate);
        editor.commit();
    }
}
