/*
 * Declares the data access contract: actor identity and token, session and preference values, and
 * RxJava Observable sources for remote data. Several data kinds appear twice, once as a nullable
 * property and once as an Observable-returning method, as with contracts, dashboard consumptions,
 * promotional blocs and billing info. Methods with a forceRefresh flag default it to false.
 * Because implementations cannot redeclare default values, every caller gets false unless they
 * pass the flag explicitly.
 */
package com.zalvonex.dometcorse.data

import com.zalvonex.dometcorse.data.datamodels.responses.AgenciesListResponse
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoItem
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoResponse
import com.zalvonex.dometcorse.data.datamodels.responses.ClientInfoResponse
import com.zalvonex.dometcorse.data.datamodels.responses.Contract
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse
import com.zalvonex.dometcorse.data.datamodels.responses.ContractsResponse
import com.zalvonex.dometcorse.data.datamodels.responses.DashboardConsumptionResponse
import com.zalvonex.dometcorse.data.datamodels.responses.PromotionalBlocResponse
import com.google.gson.JsonObject

import io.reactivex.Observable

interface DataManager {

    val actorId: String?
    val actorRef : String?
    fun getCurrentContract(): Contract?
    val clientMail: String
    /**
     * This is the only mutable property, so it is the one state flag that callers can set through
     * this interface.
     */
    var shouldRefreshEdeliaToken: Boolean

    fun getToken(): String?

    val remoteSettings: JsonObject?

    val lastAuthenticationTimeStamp: Long

    /**
     * This nullable property is separate from the Observable-returning contracts below.
     */
    val contractsList: ContractsResponse?

    fun getAgenciesList(): Observable<AgenciesListResponse>

    /**
     * This nullable property is separate from the getDashboardConsumptions Observable that
     * follows.
     */
    val dashboardConsumptionResponse: DashboardConsumptionResponse?

    fun getDashboardConsumptions(): Observable<DashboardConsumptionResponse>

    /**
     * A single BillingInfoItem, exposed next to the whole BillingInfoResponse.
     */
    val billingStatusItem: BillingInfoItem?

    val billingStatusResponse: BillingInfoResponse?

    val promotionalBlocResponse: PromotionalBlocResponse?

    fun getPromotionalBloc(): Observable<PromotionalBlocResponse>

    /**
     * Read from preferences, unlike getContractInfo, which returns an Observable.
     */
    fun getContractInfoFromPrefs(): ContractInfoResponse?

    val clientInfoFromSession: ClientInfoResponse?

    fun setClientInfoInSession(clientInfoResponse: ClientInfoResponse)

    /**
     * forceRefresh has a default but comes first, so callers who omit it must pass contractRef and
     * actorRef as named arguments.
     */
    fun billingInfo(forceRefresh: Boolean = false, contractRef: String, actorRef: String): Observable<BillingInfoResponse>

    fun getContracts(): Observable<ContractsResponse>

    fun getClientInfo(forceRefresh: Boolean = false): Observable<ClientInfoResponse>
    /**
     * Same default as getClientInfo: a refresh is forced only when true is passed.
     */
    fun getContractInfo(forceRefresh: Boolean = false): Observable<ContractInfoResponse>
}
