/*
 * Keeps the app's session and cached data in one private SharedPreferences file: an encrypted
 * token, actor identifiers, Gson JSON copies of contract, consumption, promotional and billing
 * responses, remote settings, and flags and timestamps for biometric prompts and refresh checks.
 * Callers get the shared instance from getInstance, which binds it to a Context, and each method
 * then opens the preferences file through getSharedPreferences. Writes use a new editor per call
 * and apply asynchronously everywhere except storeToken, which commits synchronously. Reads turn
 * stored JSON back into the model classes and give null when nothing is stored.
 */
package com.zalvonex.dometcorse.data.prefs

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.zalvonex.dometcorse.cryption.CryptionHelper
import com.zalvonex.dometcorse.cryption.EncryptedData
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoItem
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoResponse
import com.zalvonex.dometcorse.data.datamodels.responses.Contract
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse
import com.zalvonex.dometcorse.data.datamodels.responses.ContractsResponse
import com.zalvonex.dometcorse.data.datamodels.responses.DashboardConsumptionResponse
import com.zalvonex.dometcorse.data.datamodels.responses.PromotionalBlocResponse
import com.zalvonex.dometcorse.monitoring.analytics.CrashesLogger
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

class AppPrefsManager() : PrefsManager {
    /**
     * Set only by the secondary constructor; every preference access reads it, so an instance must
     * be built with a Context before any method is called.
     */
    private lateinit var mContext: Context

    companion object {


        /**
         * Process-wide single instance, created lazily by getInstance.
         */
        private var instance: AppPrefsManager? = null


        /**
         * Creates the instance on the first call only; the Context given then is used for every
         * later call, and contexts passed afterwards are ignored.
         */
        fun getInstance(context: Context): AppPrefsManager {
            if (instance == null) {
                instance = AppPrefsManager(context)
            }
            return instance!!
        }


        /**
         * Preference keys; each stored value lives under one of these names, so renaming one
         * leaves data saved under the old name unread.
         */
        const val SHOULD_REFRESH_EDELIA_TOKEN = "SHOULD_REFRESH_EDELIA_TOKEN"
        const val EMAIL_KEY = "EMAIL"
        const val ACTOR_REF_KEY = "ACTOR_REF"
        const val ACTOR_ID_KEY = "ACTOR_ID"
        const val PROMOTIONAL_BLOC_KEY = "PROMOTIONAL_BLOC"
        const val CONTRACT_INFO_KEY = "CONTRACT_INFO"
        const val CONTRACTS_LIST_KEY = "CONTRACTS_LIST"
        const val CONTRACT_KEY = "CONTRACT"
        const val DASHBOARD_CONSUMPTION_KEY = "DASHBOARD_CONSUMPTION"
        const val SHOULD_RELOAD_SERVICES = "SHOULD_RELOAD_SERVICES"
        const val BILLING_STATUS_DASHBOARD = "billing_status_dashboard"
        const val BILLING_STATUS_RESPONSE = "billing_status_response"
        const val REMOTE_SETTINGS = "remote_settings_4.6.3"
        const val BIOMETRIC_AUTHENTICATION = "biometric_authentification"
        const val SHOULD_SUGGEST_BIOMETRIC_AUTHENTICATION = "should_suggest_biometric_authentification"
        const val AUTHENTICATION_TIMESTAMP = "authentication_timestamp"
        const val GET_CLIENT_TIMESTAMP = "get_client_timestamp"



    }

    /**
     * Name of the preferences file, opened in private mode so it belongs to this app alone.
     */
    private val prefsName: String = "u"


    /**
     * Opened on every call rather than held in a field; Android caches the loaded file per name,
     * so repeated calls reuse the same in-memory instance.
     */
    private fun getSharedPreferences(): SharedPreferences {
        return mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    }

    /**
     * Encrypts the token with CryptionHelper, stores the resulting EncryptedData as Gson JSON
     * under the token key, and commits synchronously so the value is written before the method
     * returns; if encryption or serialization throws, the token key is removed instead, so an
     * earlier token does not survive a failed store.
     */
    @SuppressLint("ApplySharedPref")
    override fun storeToken(token: String) {

        val editor = getSharedPreferences().edit()

        try {
            // Encrypt your token there
            val encoded = CryptionHelper.encrypt(token, mContext)
            // If encoded is null, Gson writes the text null, which is the first case getToken
            // rejects.
            val encryptedToken = Gson().toJson(encoded)
            editor.putString("token", encryptedToken)
        } catch (e: Exception) {
            e.printStackTrace()
            editor.remove("token")
        }

        editor.commit()
    }

    /**
     * Decodes the stored token in a fixed order: reject an empty or literal null value, try
     * decryptTokenWithKeyStore on the raw string, then parse the string as EncryptedData JSON,
     * decrypt its salt, iv and ciphertext with CryptionHelper.decrypt and read the bytes as UTF-8.
     * Every failure is logged through CrashesLogger and returns null instead of throwing.
     */
    override fun getToken(): String? {
        val sharedPreference =getSharedPreferences().getString("token", "")

        if (!TextUtils.isEmpty(sharedPreference)) {

            // Always true after the isEmpty check, which also rejects null; it lets the compiler
            // treat the string as non-null.
            if (sharedPreference != null) {
                if ("null".equals(sharedPreference, ignoreCase = true)) {
                    CrashesLogger.logTokenRetrieving(
                        Throwable("UNEXPECTED_ERROR"),
                        "null encrypted token found from sharedPreference"
                    )
                    return null
                }

                // Tried before the JSON path, so any non-null result is returned at once and the
                // later decoding is skipped; the success is still logged.
                val deprecatedDecrypt = CryptionHelper.decryptTokenWithKeyStore(sharedPreference, mContext)

                if (deprecatedDecrypt != null) {
                    CrashesLogger.logTokenRetrieving(
                        Throwable("UNEXPECTED_ERROR"),
                        "retrieve deprecated token with success"
                    )
                    return deprecatedDecrypt
                }

                // Malformed JSON throws here and ends the lookup with null.
                val encryptedData: EncryptedData? = try {
                    Gson().fromJson(sharedPreference, EncryptedData::class.java)
                } catch (ex: Exception) {
                    CrashesLogger.logTokenRetrieving(
                        ex,
                        "could not convert Encrypted String token to data",
                        sharedPreference
                    )
                    return null
                }

                // Gson can return null for some inputs, so this is checked before the fields are
                // read.
                if (encryptedData == null) {
                    CrashesLogger.logTokenRetrieving(
                        Throwable("UNEXPECTED_ERROR"),
                        "null encrypted data token from encryptedStringToken",
                        sharedPreference
                    )
                    return null
                }

                val decryptedToken: ByteArray

                try {
                    // A missing field throws NullPointerException from !!, which the catch below
                    // turns into a logged null result.
                    val salt = encryptedData.salt!!
                    val iv = encryptedData.iv!!
                    val ciphertext = encryptedData.encryptedData!!

                    decryptedToken = CryptionHelper.decrypt(salt, iv, ciphertext, mContext)
                } catch (ex: Exception) {
                    CrashesLogger.logTokenRetrieving(
                        ex,
                        "could not decrypt encrytedDataToken from encryptedStringToken",
                        sharedPreference
                    )
                    return null
                }

                val decryptedStringToken = String(decryptedToken, StandardCharsets.UTF_8)

                // An empty decrypted string is treated like a missing token.
                if (TextUtils.isEmpty(decryptedStringToken)) {
                    CrashesLogger.logTokenRetrieving(
                        Throwable("UNEXPECTED_ERROR"),
                        "decryptedStringToken is empty from encryptedStringToken",
                        sharedPreference
                    )
                    return null
                }

                return decryptedStringToken
            }
        }

        // Reached when the key is absent or holds an empty string.
        CrashesLogger.logTokenRetrieving(
            Throwable("UNEXPECTED_ERROR"),
            "no encrypted token found from sharedPreference"
        )
        return null
    }

    /**
     * Clears the token together with the actor reference and id; the email and cached responses
     * stay stored.
     */
    override fun removeToken() {
        val editor = getSharedPreferences().edit()
        editor.remove("token")
        editor.remove(ACTOR_REF_KEY)
        editor.remove(ACTOR_ID_KEY)
        editor.apply()
    }

    override fun saveEmail(email: String) {
        val editor = getSharedPreferences().edit()
        editor.putString(EMAIL_KEY, email)
        editor.apply()
    }

    /**
     * A null actorRef writes nothing, so any earlier value stays in place.
     */
    override fun saveActorRef(actorRef: String?) {
        val editor = getSharedPreferences().edit()
        if (actorRef != null) {
            editor.putString(ACTOR_REF_KEY, actorRef)
            editor.apply()
        }
    }

    /**
     * Same rule as saveActorRef: null leaves the stored id untouched.
     */
    override fun saveActorId(actorId: String?) {
        if (actorId != null) {
            val editor = getSharedPreferences().edit()
            editor.putString(ACTOR_ID_KEY, actorId)
            editor.apply()
        }
    }

    /**
     * Each save method for a response model overwrites the previous JSON under its key.
     */
    override fun saveContractInfo(contractInfo: ContractInfoResponse) {
        val editor = getSharedPreferences().edit()
        editor.putString(
            CONTRACT_INFO_KEY,
            Gson().toJson(contractInfo)
        )
        editor.apply()
    }

    override fun saveContractsList(contracts: ContractsResponse) {
        val editor = getSharedPreferences().edit()
        editor.putString(
            CONTRACTS_LIST_KEY,
            Gson().toJson(contracts)
        )
        editor.apply()
    }

    override fun saveCurrentContract(contract: Contract) {
        val editor = getSharedPreferences().edit()
        editor.putString(
            CONTRACT_KEY,
            Gson().toJson(contract)
        )
        editor.apply()
    }

    override fun saveDashboardConsumptionResponse(response: DashboardConsumptionResponse) {
        val editor = getSharedPreferences().edit()
        editor.putString(
            DASHBOARD_CONSUMPTION_KEY,
            Gson().toJson(response)
        )
        editor.apply()
    }

    override fun savePromotionalBlocResponse(response: PromotionalBlocResponse) {
        val editor = getSharedPreferences().edit()
        editor.putString(
            PROMOTIONAL_BLOC_KEY,
            Gson().toJson(response)
        )
        editor.apply()
    }

    override fun saveShouldReloadServices(shouldReloadServices: Boolean) {
        val editor = getSharedPreferences().edit()
        editor.putBoolean(
            SHOULD_RELOAD_SERVICES,
            shouldReloadServices
        )
        editor.apply()
    }

    override fun saveBillingStatusItem(billingInfoItem: BillingInfoItem) {
        val editor = getSharedPreferences().edit()
        editor.putString(
            BILLING_STATUS_DASHBOARD,
            Gson().toJson(billingInfoItem)
        )
        editor.apply()
    }

    override fun saveBillingStatusResponse(billingInfoResponse: BillingInfoResponse) {
        val editor = getSharedPreferences().edit()
        editor.putString(
            BILLING_STATUS_RESPONSE,
            Gson().toJson(billingInfoResponse)
        )
        editor.apply()
    }

    /**
     * The default is an empty string, for which Gson returns null, so nothing stored gives null
     * here as with the null default in getContractsList.
     */
    override fun getContractInfo(): ContractInfoResponse? {
        val contractInfoString =getSharedPreferences().getString(CONTRACT_INFO_KEY, "")
        return Gson().fromJson(contractInfoString, ContractInfoResponse::class.java)
    }

    override fun getContractsList(): ContractsResponse? {
        // Nothing stored gives a null from Gson.
        val contractListString =getSharedPreferences().getString(CONTRACTS_LIST_KEY, null)
        return Gson().fromJson(contractListString, ContractsResponse::class.java)
    }

    override fun getCurrentContract(): Contract? {
        val contractString =getSharedPreferences().getString(CONTRACT_KEY, "")
        return Gson().fromJson(contractString, Contract::class.java)
    }

    override fun getDashboardConsumptionResponse(): DashboardConsumptionResponse? {
        val consumptionResponseString =getSharedPreferences().getString(DASHBOARD_CONSUMPTION_KEY, null)
        return Gson().fromJson(consumptionResponseString, DashboardConsumptionResponse::class.java)
    }

    override fun removeContractInfo() {
        val editor = getSharedPreferences().edit()
        editor.remove(CONTRACT_INFO_KEY)
        editor.apply()
    }

    override fun removeContractsList() {
        val editor = getSharedPreferences().edit()
        editor.remove(CONTRACTS_LIST_KEY)
        editor.apply()
    }

    override fun removeCurrentContract() {
        val editor = getSharedPreferences().edit()
        editor.remove(CONTRACT_KEY)
        editor.apply()
    }

    override fun removeDashboardConsumptionResponse() {
        val editor = getSharedPreferences().edit()
        editor.remove(DASHBOARD_CONSUMPTION_KEY)
        editor.apply()
    }

    override fun removePromotionalBlocResponse() {
        val editor = getSharedPreferences().edit()
        editor.remove(PROMOTIONAL_BLOC_KEY)
        editor.apply()
    }

    override fun getPromotionalBlocResponse(): PromotionalBlocResponse? {
        val promotionalString = getSharedPreferences().getString(PROMOTIONAL_BLOC_KEY, null)
        return Gson().fromJson(promotionalString, PromotionalBlocResponse::class.java)
    }

    /**
     * False until saveShouldReloadServices(true) is called.
     */
    override fun shouldReloadServices(): Boolean {
        return getSharedPreferences().getBoolean(SHOULD_RELOAD_SERVICES, false)
    }

    /**
     * After removeBillingStatusItem the stored value is an empty string, which passes this check
     * and reaches Gson, which returns null for it.
     */
    override fun getBillingStatusItem(): BillingInfoItem? {
        val billingStatusItemResponse =getSharedPreferences().getString(BILLING_STATUS_DASHBOARD, null)
        if (billingStatusItemResponse != null) {
            return Gson().fromJson(billingStatusItemResponse, BillingInfoItem::class.java)
        }
        return null
    }

    /**
     * Writes an empty string instead of deleting the key; getBillingStatusItem still yields null
     * for it.
     */
    override fun removeBillingStatusItem() {
        val editor = getSharedPreferences().edit()
        editor.putString(BILLING_STATUS_DASHBOARD, "")
        editor.apply()
    }

    override fun getBillingStatusResponse(): BillingInfoResponse? {
        val billingStatusResponse =getSharedPreferences().getString(BILLING_STATUS_RESPONSE, null)
        if (billingStatusResponse != null) {
            return Gson().fromJson(billingStatusResponse, BillingInfoResponse::class.java)
        }
        return null
    }


    override fun getActorRef(): String? {
        return getSharedPreferences().getString(ACTOR_REF_KEY, null)
    }

    override fun getActorId(): String? {
        return getSharedPreferences().getString(ACTOR_ID_KEY, null)
    }

    /**
     * The JsonObject is stored whole; getRemoteSettings parses it back and gives null if nothing
     * was ever saved.
     */
    override fun saveRemoteSettings(remoteSettings: JsonObject) {
        val editor = getSharedPreferences().edit()
        editor.putString(
            REMOTE_SETTINGS,
            Gson().toJson(remoteSettings)
        )
        editor.apply()
    }

    override fun getRemoteSettings(): JsonObject? {
        val remoteSettingsString =getSharedPreferences().getString(REMOTE_SETTINGS, null)
        if (remoteSettingsString != null) {
            return Gson().fromJson(
                remoteSettingsString,
                JsonObject::class.java
            )
        }
        return null
    }

    override fun enableBiometricAuthentification() {
        val editor = getSharedPreferences().edit()
        editor.putBoolean(BIOMETRIC_AUTHENTICATION, true)
        editor.apply()
    }

    override fun disableBiometricAuthentification() {
        val editor = getSharedPreferences().edit()
        editor.putBoolean(BIOMETRIC_AUTHENTICATION, false)
        editor.apply()
    }

    /**
     * False until enableBiometricAuthentification stores true.
     */
    override fun biometricAuthenticationAccepted(): Boolean {
        return getSharedPreferences().getBoolean(BIOMETRIC_AUTHENTICATION, false)
    }

    override fun enableSuggestBiometricAuthentification() {
        val editor = getSharedPreferences().edit()
        editor.putBoolean(SHOULD_SUGGEST_BIOMETRIC_AUTHENTICATION, true)
        editor.apply()
    }

    override fun disableSuggestBiometricAuthentification() {
        val editor = getSharedPreferences().edit()
        editor.putBoolean(SHOULD_SUGGEST_BIOMETRIC_AUTHENTICATION, false)
        editor.apply()
    }

    /**
     * Defaults to true, so the suggestion is offered until disableSuggestBiometricAuthentification
     * stores false.
     */
    override fun shouldSuggestBiometricAuthentification(): Boolean {
        return getSharedPreferences().getBoolean(SHOULD_SUGGEST_BIOMETRIC_AUTHENTICATION, true)
    }

    /**
     * Stores whole seconds since the Unix epoch; for example 1,700,000,123,456 ms becomes
     * 1,700,000,123, with the fraction dropped.
     */
    override fun saveAuthenticationTimeStamp() {
        val editor = getSharedPreferences().edit()
        editor.putLong(
            AUTHENTICATION_TIMESTAMP,
            TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        )
        editor.apply()
    }

    /**
     * Returns 0 when never saved, which is smaller than any real stored time.
     */
    override fun getLastAuthenticationTimeStamp(): Long {
        return getSharedPreferences().getLong(AUTHENTICATION_TIMESTAMP, 0L)
    }

    override fun setShouldRefreshEdeliaToken(shouldRefreshEdeliaToken: Boolean) {
        val editor = getSharedPreferences().edit()
        editor.putBoolean(SHOULD_REFRESH_EDELIA_TOKEN, shouldRefreshEdeliaToken)
        editor.apply()
    }

    override fun getShouldRefreshEdeliaToken(): Boolean {
        // Defaults to true, so a refresh is requested until false is stored.
        return getSharedPreferences().getBoolean(SHOULD_REFRESH_EDELIA_TOKEN, true)
    }

    /**
     * Same seconds conversion as saveAuthenticationTimeStamp, under its own key.
     */
    override fun saveGetClientInfoTimeStamp() {
        val editor = getSharedPreferences().edit()
        editor.putLong(
            GET_CLIENT_TIMESTAMP,
            TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        )
        editor.apply()
    }

    /**
     * Seconds since the epoch, or 0 if never saved.
     */
    override fun getGetClientInfoTimeStamp(): Long {
        return getSharedPreferences().getLong(GET_CLIENT_TIMESTAMP, 0L)
    }


    /**
     * The constructor getInstance uses; it supplies the Context every preference call needs.
     */
    constructor(mContext: Context) : this() {
        this@AppPrefsManager.mContext = mContext
    }

}
