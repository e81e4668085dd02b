/*
 * Declares the backend's HTTP endpoints as a Retrofit interface: each method maps to a relative
 * ws/ path and sends either a JSON body (POST) or query and path parameters (GET). Replies are
 * parsed by the converter of whichever Retrofit builds the interface; the instance inside
 * AuthenticationInterceptor uses a lenient Gson. Each Observable method sends its request only
 * when subscribed, and sends it again on every new subscription. refreshToken instead returns a
 * Call that its caller executes itself. Most reply types extend BaseErrorResponse, whose error
 * field callers check, as the interceptor does after a refresh.
 */
package com.zalvonex.dometcorse.data.network

import com.zalvonex.dometcorse.data.datamodels.requests.AppointmentRequest
import com.zalvonex.dometcorse.data.datamodels.requests.BillingAddRIBRequest
import com.zalvonex.dometcorse.data.datamodels.requests.BillingEnableDebitRequest
import com.zalvonex.dometcorse.data.datamodels.requests.LoginRequest
import com.zalvonex.dometcorse.data.datamodels.requests.MonthlyEstimationPriceRequest
import com.zalvonex.dometcorse.data.datamodels.requests.MonthlyValidateRequest
import com.zalvonex.dometcorse.data.datamodels.requests.RefreshTokenRequest
import com.zalvonex.dometcorse.data.datamodels.requests.TotalConsumptionRequest
import com.zalvonex.dometcorse.data.datamodels.requests.ValidatePasswordRequest
import com.zalvonex.dometcorse.data.datamodels.responses.AgenciesListResponse
import com.zalvonex.dometcorse.data.datamodels.responses.AppointmentListResponse
import com.zalvonex.dometcorse.data.datamodels.responses.BaseErrorResponse
import com.zalvonex.dometcorse.data.datamodels.responses.BillingAddRIBResponse
import com.zalvonex.dometcorse.data.datamodels.responses.BillingEnableDebitResponse
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoResponse
import com.zalvonex.dometcorse.data.datamodels.responses.BiometricAuthResponse
import com.zalvonex.dometcorse.data.datamodels.responses.ClientInfoResponse
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse
import com.zalvonex.dometcorse.data.datamodels.responses.ContractsResponse
import com.zalvonex.dometcorse.data.datamodels.responses.DashboardConsumptionResponse
import com.zalvonex.dometcorse.data.datamodels.responses.LoginResponse
import com.zalvonex.dometcorse.data.datamodels.responses.MeterReadingsResponse
import com.zalvonex.dometcorse.data.datamodels.responses.MonthlyEstimationPriceResponse
import com.zalvonex.dometcorse.data.datamodels.responses.MonthlyValidateResponse
import com.zalvonex.dometcorse.data.datamodels.responses.PromotionalBlocResponse
import com.zalvonex.dometcorse.data.datamodels.responses.RefreshTokenResponse
import com.zalvonex.dometcorse.data.datamodels.responses.SlotsListResponse
import com.zalvonex.dometcorse.models.historique.IndexModel

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit service whose relative paths resolve against the Retrofit base URL. Methods returning
 * Observable need the RxJava2 call adapter.
 */
interface APIManager {

    /**
     * The LoginRequest is serialized as the JSON body; nothing goes over the network until the
     * Observable is subscribed.
     */
    @POST("ws/auth/login")
    fun login(@Body request: LoginRequest): Observable<LoginResponse>

    /**
     * This is a blocking Call rather than an Observable because AuthenticationInterceptor runs it
     * synchronously with execute() inside intercept.
     */
    @POST("ws/auth/refresh")
    fun refreshToken(@Body request: RefreshTokenRequest): Call<RefreshTokenResponse>

    /**
     * Same endpoint as refreshToken, exposed as an Observable for reactive callers.
     */
    @POST("ws/auth/refresh")
    fun asynckRefreshToken(@Body request: RefreshTokenRequest): Observable<RefreshTokenResponse>

    /**
     * The Kotlin parameter enter is sent under the query name enable, e.g.
     * ws/auth/biometric?enable=true.
     */
    @GET("ws/auth/biometric")
    fun biometricAuthentication(@Query("enable") enter: Boolean): Observable<BiometricAuthResponse>

    @GET("ws/client/info")
    fun getClientInfo(): Observable<ClientInfoResponse>

    /**
     * The reply is a bare BaseErrorResponse, so the outcome can only be read from its error
     * fields.
     */
    @POST("ws/auth/validate-password")
    fun validatePassword(@Body request: ValidatePasswordRequest): Observable<BaseErrorResponse>

    @GET("ws/client/contracts")
    fun getContracts(): Observable<ContractsResponse>

    /**
     * contractId is appended to the query string, and Retrofit URL-encodes the value.
     */
    @GET("ws/contract/info")
    fun getContractInfo(@Query("contractId") contractId: String): Observable<ContractInfoResponse>

    /**
     * Deletion is done with a GET: idAppointment is substituted into the path, e.g. id 42 gives
     * ws/appointment/42/delete?region=…&clientRef=…
     */
    @GET("ws/appointment/{idAppointment}/delete")
    fun deleteAppointment(@Path("idAppointment") idAppointment: String, @Query("region") region: String,
                          @Query("clientRef") clientRef: String): Observable<BaseErrorResponse>

    @POST("ws/billing/add-rib")
    fun billingAddRIB(@Body request: BillingAddRIBRequest): Observable<BillingAddRIBResponse>

    @POST("ws/billing/enable-debit")
    fun billingEnableDebit(@Body request: BillingEnableDebitRequest): Observable<BillingEnableDebitResponse>

    /**
     * The wire names come from the annotations, clientAccountId and idContract, not from the
     * capitalized Kotlin parameter name.
     */
    @GET("ws/billing/info")
    fun billingInfo(@Query("clientAccountId") ClientAccountId: String, @Query("idContract") idContract: String):
        Observable<BillingInfoResponse>

    @POST("ws/billing/simulate-monthly")
    fun fetchMonthlyEstimationPrice(@Body request: MonthlyEstimationPriceRequest): Observable<MonthlyEstimationPriceResponse>

    /**
     * Uses the query name idContract, as billingInfo and getDashboardConsumptions do, unlike
     * getContractInfo's contractId.
     */
    @GET("ws/contract/promotional-blocs")
    fun getPromotionalBloc(@Query("idContract") idContract: String): Observable<PromotionalBlocResponse>

    @GET("ws/contract/dashboard-consumptions")
    fun getDashboardConsumptions(@Query("idContract") idContract: String): Observable<DashboardConsumptionResponse>

    @POST("ws/billing/validate-monthly")
    fun postValidateMonthly(@Body request: MonthlyValidateRequest) : Observable<MonthlyValidateResponse>

    /**
     * The reply is parsed into IndexModel from the historique models package rather than a type
     * from responses, and the path does not follow the ws/area/action pattern of the other
     * endpoints.
     */
    @POST("ws/iBackGetEquilibreConsumptions/do")
    fun getTotalConsumption(@Body request: TotalConsumptionRequest) : Observable<IndexModel>

    @GET("ws/appointment/agencies")
    fun getAgenciesList(): Observable<AgenciesListResponse>

    /**
     * All three query values are non-null Strings and appear in the query string in parameter
     * order.
     */
    @GET("ws/appointment/slots")
    fun getSlotsList(@Query("codeCentre") codeCentre: String, @Query("clientRef") clientRef: String,
                     @Query("idAgency") idAgency: String): Observable<SlotsListResponse>

    /**
     * Takes the same codeCentre and clientRef keys as getSlotsList, but without idAgency.
     */
    @GET("ws/appointment/list")
    fun getAppointments(@Query("codeCentre") codeCentre: String, @Query("clientRef") clientRef: String):
            Observable<AppointmentListResponse>

    @POST("ws/appointment/create")
    fun createAppointment(@Body request: AppointmentRequest): Observable<BaseErrorResponse>

    /**
     * The Kotlin name referenceContract is sent under the query key referenceContrat, spelled as
     * the annotation has it.
     */
    @GET("ws/contract/meter-readings")
    fun getMeterReadings(@Query("referenceContrat") referenceContract: String): Observable<MeterReadingsResponse>
}
