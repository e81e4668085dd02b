/*
 * Declares the storage contract for the session token, actor identifiers, cached server responses,
 * remote settings, flags and timestamps, implemented by AppPrefsManager over SharedPreferences.
 * Most values pair a save or set method with a getter, and several cached responses also have a
 * remove method.
 */
package com.zalvonex.dometcorse.data.prefs

import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoItem
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoResponse
import com.zalvonex.dometcorse.data.datamodels.responses.Contract
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse
import com.zalvonex.dometcorse.data.datamodels.responses.ContractsResponse
import com.zalvonex.dometcorse.data.datamodels.responses.DashboardConsumptionResponse
import com.zalvonex.dometcorse.data.datamodels.responses.PromotionalBlocResponse
import com.google.gson.JsonObject

interface PrefsManager {
    /**
     * Overwrites any stored token; in AppPrefsManager a failed encryption removes the token
     * instead.
     */
    fun storeToken(token: String)
    /**
     * Null when no usable token is stored or it cannot be decoded; AppPrefsManager logs these
     * failures rather than throwing.
     */
    fun getToken(): String?
    fun removeToken()
    fun saveEmail(email: String)
    /**
     * A null argument is ignored in AppPrefsManager rather than clearing the stored value.
     */
    fun saveActorRef(actorRef: String?)
    fun saveActorId(actorId: String?)
    fun saveRemoteSettings(remoteSettings: JsonObject)
    fun getContractInfo(): ContractInfoResponse?
    fun getContractsList(): ContractsResponse?
    fun getCurrentContract(): Contract?
    fun getDashboardConsumptionResponse(): DashboardConsumptionResponse?
    fun getPromotionalBlocResponse(): PromotionalBlocResponse?
    fun getBillingStatusItem(): BillingInfoItem?
    fun getBillingStatusResponse(): BillingInfoResponse?
    fun getActorRef(): String?
    fun getActorId(): String?
    fun getRemoteSettings(): JsonObject?
    fun saveContractInfo(contractInfo: ContractInfoResponse)
    fun saveContractsList(contracts: ContractsResponse)
    fun saveCurrentContract(contract: Contract)
    fun saveDashboardConsumptionResponse(response: DashboardConsumptionResponse)
    fun savePromotionalBlocResponse(response: PromotionalBlocResponse)
    fun saveShouldReloadServices(shouldReloadServices: Boolean)
    fun saveBillingStatusItem(billingInfoItem: BillingInfoItem)
    fun saveBillingStatusResponse(billingInfoResponse: BillingInfoResponse)
    fun removeContractInfo()
    fun removeContractsList()
    fun removeCurrentContract()
    fun removeDashboardConsumptionResponse()
    fun removePromotionalBlocResponse()
    /**
     * AppPrefsManager stores an empty value here instead of deleting the key; getBillingStatusItem
     * then gives null.
     */
    fun removeBillingStatusItem()
    fun shouldReloadServices(): Boolean
    fun enableBiometricAuthentification()
    fun disableBiometricAuthentification()
    fun biometricAuthenticationAccepted(): Boolean
    fun disableSuggestBiometricAuthentification()
    fun enableSuggestBiometricAuthentification()
    /**
     * True by default until disabled.
     */
    fun shouldSuggestBiometricAuthentification(): Boolean
    fun saveAuthenticationTimeStamp()
    /**
     * Seconds since the epoch, or 0 if never saved.
     */
    fun getLastAuthenticationTimeStamp(): Long
    fun setShouldRefreshEdeliaToken(shouldRefreshEdeliaToken: Boolean)
    /**
     * True by default until false is stored.
     */
    fun getShouldRefreshEdeliaToken(): Boolean
    fun saveGetClientInfoTimeStamp()
    fun getGetClientInfoTimeStamp(): Long
}
