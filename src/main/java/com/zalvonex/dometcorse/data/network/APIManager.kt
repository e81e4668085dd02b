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

import io.reactivex.Single

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit service whose relative paths resolve against the Retrofit base URL. Methods returning
 * Single need the RxJava2 call adapter.
 */
interface APIManager {

    @POST("ws/auth/login")
    fun login(@Body request: LoginRequest): Single<LoginResponse>

    /**
     * This is a blocking Call rather than a Single because AuthenticationInterceptor runs it
     * synchronously with execute() inside intercept.
     */
    @POST("ws/auth/refresh")
    fun refreshToken(@Body request: RefreshTokenRequest): Call<RefreshTokenResponse>

    /**
     * Same endpoint as refreshToken, exposed as a Single for reactive callers.
     */
    @POST("ws/auth/refresh")
    fun asynckRefreshToken(@Body request: RefreshTokenRequest): Single<RefreshTokenResponse>

    /**
     * The enable flag goes out as a query parameter, true or false.
     */
    @GET("ws/auth/biometric")
    fun biometricAuthentication(@Query("enable") enter: Boolean): Single<BiometricAuthResponse>

    @GET("ws/client/info")
    fun getClientInfo(): Single<ClientInfoResponse>

    /**
     * The response carries only the error fields of BaseErrorResponse.
     */
    @POST("ws/auth/validate-password")
    fun validatePassword(@Body request: ValidatePasswordRequest): Single<BaseErrorResponse>

    @GET("ws/client/contracts")
    fun getContracts(): Single<ContractsResponse>

    @GET("ws/contract/info")
    fun getContractInfo(@Query("contractId") contractId: String): Single<ContractInfoResponse>

    /**
     * Deletion uses GET, with the id in the path and region and clientRef as query parameters.
     */
    @GET("ws/appointment/{idAppointment}/delete")
    fun deleteAppointment(@Path("idAppointment") idAppointment: String, @Query("region") region: String,
                          @Query("clientRef") clientRef: String): Single<BaseErrorResponse>

    @POST("ws/billing/add-rib")
    fun billingAddRIB(@Body request: BillingAddRIBRequest): Single<BillingAddRIBResponse>

    @POST("ws/billing/enable-debit")
    fun billingEnableDebit(@Body request: BillingEnableDebitRequest): Single<BillingEnableDebitResponse>

    /**
     * The query keys, not the Kotlin parameter names, are what the server receives.
     */
    @GET("ws/billing/info")
    fun billingInfo(@Query("clientAccountId") ClientAccountId: String, @Query("idContract") idContract: String):
        Single<BillingInfoResponse>

    @POST("ws/billing/simulate-monthly")
    fun fetchMonthlyEstimationPrice(@Body request: MonthlyEstimationPriceRequest): Single<MonthlyEstimationPriceResponse>

    @GET("ws/contract/promotional-blocs")
    fun getPromotionalBloc(@Query("idContract") idContract: String): Single<PromotionalBlocResponse>

    @GET("ws/contract/dashboard-consumptions")
    fun getDashboardConsumptions(@Query("idContract") idContract: String): Single<DashboardConsumptionResponse>

    @POST("ws/billing/validate-monthly")
    fun postValidateMonthly(@Body request: MonthlyValidateRequest) : Single<MonthlyValidateResponse>

    /**
     * Fetched with POST, so the filters travel in the request body.
     */
    @POST("ws/iBackGetEquilibreConsumptions/do")
    fun getTotalConsumption(@Body request: TotalConsumptionRequest) : Single<IndexModel>

    @GET("ws/appointment/agencies")
    fun getAgenciesList(): Single<AgenciesListResponse>

    /**
     * All three query parameters are non-null and are always sent.
     */
    @GET("ws/appointment/slots")
    fun getSlotsList(@Query("codeCentre") codeCentre: String, @Query("clientRef") clientRef: String,
                     @Query("idAgency") idAgency: String): Single<SlotsListResponse>

    @GET("ws/appointment/list")
    fun getAppointments(@Query("codeCentre") codeCentre: String, @Query("clientRef") clientRef: String):
            Single<AppointmentListResponse>

    @POST("ws/appointment/create")
    fun createAppointment(@Body request: AppointmentRequest): Single<BaseErrorResponse>

    /**
     * The server sees the key referenceContrat, not the Kotlin parameter name.
     */
    @GET("ws/contract/meter-readings")
    fun getMeterReadings(@Query("referenceContrat") referenceContract: String): Single<MeterReadingsResponse>
}
