/*
 * Routes each APIManager call either to a Retrofit-generated APIManager that talks to the backend,
 * or, when SharedPreferencesHelper reports demo mode, to MockApiManager, which returns canned
 * data. The constructor that takes an AppDataManager builds the whole network stack: an
 * OkHttpClient with an authentication interceptor, a request-line logger and 120-second timeouts,
 * then a Retrofit instance with a lenient Gson and custom deserializers. The other constructor
 * takes a ready APIManager and builds nothing. The demo flag is read again on every routed call,
 * so changing it applies from the next request, and getInstance keeps one shared instance.
 */
package com.zalvonex.dometcorse.data.network

import android.content.Context
import android.os.Build

import com.zalvonex.dometcorse.data.AppDataManager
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
import com.zalvonex.dometcorse.data.network.deserializer.CustomDeserializer
import com.zalvonex.dometcorse.data.network.deserializer.IndexModelDeserializer
import com.zalvonex.dometcorse.helpers.Constants
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper
import com.zalvonex.dometcorse.models.historique.IndexModel
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.google.gson.GsonBuilder

import io.reactivex.Observable

import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class AppAPIManager() : APIManager {

    /**
     * Assigned either directly by the first constructor or in initRetrofit, and only there when an
     * OkHttpClient was built. If createOkHttpClient returns null, it stays unassigned and the
     * first access throws UninitializedPropertyAccessException.
     */
    private lateinit var mAPIManager: APIManager
    private lateinit var mContext: Context
    private lateinit var mAppDataManager: AppDataManager
    /**
     * Only the AppDataManager constructor creates this, and the routed methods read it only while
     * demo mode is on.
     */
    private lateinit var mMockApiManager: MockApiManager

    /**
     * Takes an existing APIManager as is. mAppDataManager and mMockApiManager stay unassigned, and
     * initRetrofit is not run.
     */
    constructor(context: Context, apiManager: APIManager) : this() {
        mAPIManager = apiManager
        mContext = context
    }

    /**
     * The mock, the data manager and the context are assigned before initRetrofit because
     * createOkHttpClient reads mContext and mAppDataManager to build the authentication
     * interceptor.
     */
    constructor(mContext: Context, mAppDataManager: AppDataManager) : this() {
        mMockApiManager = MockApiManager(mContext)

        this.mAppDataManager = mAppDataManager
        this.mContext = mContext
        this.initRetrofit()
    }

    private fun createOkHttpClient(): OkHttpClient? {
        val authenticationInterceptor =
            AuthenticationInterceptor(
                mContext,
                mAppDataManager
            )
        val dispatcher = Dispatcher()
        // Limits OkHttp to one asynchronously enqueued call at a time, and later enqueued calls
        // wait in the dispatcher queue. Calls run with execute() are not held back by this limit.
        dispatcher.maxRequests = 1
        // Request and response bodies carry passwords and tokens, so only the request line is logged
        val logging = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }
        // Nullable because the older-API branch leaves it null when building the client throws.
        var okHttpClient: OkHttpClient? = null
        // KITKAT (API 19) and lower get a separately built client that first runs ProviderInstaller. Any
        // exception from it is printed and the client comes back null. This branch never receives
        // the dispatcher, and it passes the logging and authentication interceptors in the reverse
        // order from the branch below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            try {
                okHttpClient = getOkHttpClient(logging, authenticationInterceptor)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            okHttpClient = OkHttpClient.Builder().apply {
                this.dispatcher(dispatcher)
                // Application interceptors run in the order they are added. Here authentication
                // runs first, so the logger sees the request as the authentication interceptor
                // passes it on.
                addInterceptor(authenticationInterceptor)
                addInterceptor(logging)
                // Each of these three calls passes 1000 * 120 = 120000 with TimeUnit.MILLISECONDS.
                connectTimeout(1000 * 120.toLong(), TimeUnit.MILLISECONDS)
                readTimeout(1000 * 120.toLong(), TimeUnit.MILLISECONDS)
                writeTimeout(1000 * 120.toLong(), TimeUnit.MILLISECONDS)
            }.build()
        }

        return okHttpClient
    }
    private fun getOkHttpClient(
        loggingInterceptor: Interceptor,
        authInterceptor: Interceptor
    ): OkHttpClient {
        try {
            // Asks Google Play services to update the security provider, blocking until done. Both
            // Play-services failures are only printed, and building continues with the current
            // provider.
            ProviderInstaller.installIfNeeded(mContext)
        } catch (e: GooglePlayServicesRepairableException) {
            e.printStackTrace()
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
        }
        try {
            // Server certificates are checked against the system trust store
            val trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers: Array<TrustManager> = trustManagerFactory.trustManagers
            // OkHttp's sslSocketFactory(factory, trustManager) needs the X509TrustManager that
            // backs the factory, so the first trust manager is cast and passed together with the
            // factory built from the same array. A failed cast lands in the catch below.
            val trustManager =
                trustManagers[0] as X509TrustManager
            val sslContext: SSLContext = SSLContext.getInstance("TLS")
            sslContext.init(null, trustManagers, SecureRandom())
            val sslSocketFactory: SSLSocketFactory = sslContext.socketFactory

            return OkHttpClient.Builder().apply {
                this.sslSocketFactory(
                    sslSocketFactory,
                    trustManager
                )
                addInterceptor(loggingInterceptor)
                // Same 120000 value with TimeUnit.MILLISECONDS as in the newer-API branch.
                connectTimeout(1000 * 120.toLong(), TimeUnit.MILLISECONDS)
                readTimeout(1000 * 120.toLong(), TimeUnit.MILLISECONDS)
                writeTimeout(1000 * 120.toLong(), TimeUnit.MILLISECONDS)
                // Added after the logger here, so the logger sees the request before the
                // authentication interceptor changes it. This is the opposite of the newer-API
                // branch.
                addInterceptor(authInterceptor)
            }.build()
        } catch (e: Exception) {
            // Any failure in TLS setup is wrapped and rethrown, and createOkHttpClient catches it
            // and returns null.
            throw RuntimeException(e)
        }

    }

    private fun initRetrofit() {
        // setLenient lets Gson accept JSON that is not strictly well formed. Gson checks
        // exact-type adapters before hierarchy adapters, so IndexModel is parsed by
        // IndexModelDeserializer and every other type goes through CustomDeserializer, since Any
        // covers all classes.
        val gson = GsonBuilder()
            .setLenient()
            .registerTypeAdapter(
                IndexModel::class.java,
                IndexModelDeserializer()
            )
            .registerTypeHierarchyAdapter(
                Any::class.java,
                CustomDeserializer<Any>()
            )
            .create()
        val okHttpClient = createOkHttpClient()
        // With a null client no Retrofit is built, and mAPIManager keeps whatever value it already
        // had.
        okHttpClient?.let {
            mAPIManager = Retrofit.Builder()
                .run {
                    client(it)
                    // Retrofit rejects a base URL whose path does not end in '/', so the value
                    // Constants.backendUrl returns must keep the trailing slash of this argument.
                    baseUrl(Constants.backendUrl("https://api.example/seiback/v46/"))
                    addConverterFactory(
                        GsonConverterFactory.create(
                            gson
                        )
                    )
                    // Observables from RxJava2CallAdapterFactory.create() run the HTTP call
                    // synchronously on the subscribing thread, so callers choose the thread with
                    // subscribeOn.
                    addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    // Retrofit returns a dynamic proxy that implements APIManager from its
                    // annotations. That proxy, not this class, performs the real requests.
                    build().create(APIManager::class.java)
                }
        }

    }

    companion object {
        /**
         * Holds the first instance built. Context and AppDataManager passed to later getInstance
         * calls are ignored once it exists.
         */
        private var instance: AppAPIManager? = null

        /**
         * Always uses the AppDataManager constructor, so the shared instance has the mock and, if
         * a client was built, the Retrofit APIManager.
         */
        fun getInstance(context: Context, mAppDataManager: AppDataManager): AppAPIManager {
            if (instance == null)
                instance = AppAPIManager(context, mAppDataManager)
            return instance!!
        }


    }

    /**
     * In demo mode the request is not passed on, and the mock returns its own login result
     * whatever credentials were entered.
     */
    override fun login(loginRequest: LoginRequest): Observable<LoginResponse> =
        if (SharedPreferencesHelper.getIsDemoMode(mContext))
            mMockApiManager.login()
        else
            mAPIManager.login(loginRequest)

    /**
     * Goes to the network even in demo mode, since no demo check is made.
     */
    override fun asynckRefreshToken(refreshToken: RefreshTokenRequest): Observable<RefreshTokenResponse> {
        return mAPIManager.asynckRefreshToken(refreshToken)

    }

    /**
     * Returns a Retrofit Call rather than an Observable, so the caller decides when to execute it. This call
     * is never served by the mock either.
     */
    override fun refreshToken(refreshToken: RefreshTokenRequest): Call<RefreshTokenResponse> {
        return mAPIManager.refreshToken(refreshToken)
    }

    /**
     * The mock is called without idContract, so in demo mode every contract gets the same
     * dashboard data.
     */
    override fun getDashboardConsumptions(idContract: String): Observable<DashboardConsumptionResponse> =
        if (SharedPreferencesHelper.getIsDemoMode(mContext))
            mMockApiManager.getDashboardConsumption()
        else
            mAPIManager.getDashboardConsumptions(idContract)


    /**
     * The request object is not passed to the mock, so demo mode returns one fixed estimate for
     * any input.
     */
    override fun fetchMonthlyEstimationPrice(monthlyEstimationPriceRequest: MonthlyEstimationPriceRequest): Observable<MonthlyEstimationPriceResponse> =
        if (SharedPreferencesHelper.getIsDemoMode(mContext))
            mMockApiManager.fetchMonthlyEstimationPrice()
        else
            mAPIManager.fetchMonthlyEstimationPrice(monthlyEstimationPriceRequest)


    /**
     * As with the estimate, the mock ignores the request contents and returns its fixed validation
     * result.
     */
    override fun postValidateMonthly(monthlyValidateRequest: MonthlyValidateRequest): Observable<MonthlyValidateResponse> =
        if (SharedPreferencesHelper.getIsDemoMode(mContext))
            mMockApiManager.postValidateMonthly()
        else
            mAPIManager.postValidateMonthly(monthlyValidateRequest)

    override fun getContracts(): Observable<ContractsResponse> =
        if (SharedPreferencesHelper.getIsDemoMode(mContext))
            mMockApiManager.getContracts()
        else
            mAPIManager.getContracts()

    override fun getClientInfo(): Observable<ClientInfoResponse> {
        return if (SharedPreferencesHelper.getIsDemoMode(mContext))
            mMockApiManager.getClientInfo()
        else
            mAPIManager.getClientInfo()
    }

    /**
     * idContract is dropped in demo mode, and the mock returns the same contract details for any
     * id.
     */
    override fun getContractInfo(idContract: String): Observable<ContractInfoResponse> =
        if (SharedPreferencesHelper.getIsDemoMode(mContext))
            mMockApiManager.getContractInfo()
        else
            mAPIManager.getContractInfo(idContract)


    /**
     * The mock method has a different name from the interface method,
     * getDashboardPromotionalBlocs, but serves the same response type.
     */
    override fun getPromotionalBloc(idContract: String): Observable<PromotionalBlocResponse> {
        return if (SharedPreferencesHelper.getIsDemoMode(mContext))
            mMockApiManager.getDashboardPromotionalBlocs()
        else
            mAPIManager.getPromotionalBloc(idContract)
    }

    /**
     * Both ids are dropped in demo mode, and the mock's billingStatus supplies the response.
     */
    override fun billingInfo(clientAccountId: String, idContract: String): Observable<BillingInfoResponse> =
        if (SharedPreferencesHelper.getIsDemoMode(mContext))
            mMockApiManager.billingStatus()
        else
            mAPIManager.billingInfo(clientAccountId, idContract)

    /**
     * The biometric result flag reaches only the real API, and the mock response does not depend
     * on it.
     */
    override fun biometricAuthentication(result: Boolean): Observable<BiometricAuthResponse> {
        return  if (SharedPreferencesHelper.getIsDemoMode(mContext))
            mMockApiManager.biometricAuthentication()
        else
            mAPIManager.biometricAuthentication(result)
    }

    /**
     * The RIB request reaches only the real API. In demo mode the mock reports its fixed outcome
     * and nothing is sent.
     */
    override fun billingAddRIB(billingAddRIBRequest: BillingAddRIBRequest): Observable<BillingAddRIBResponse> =
        if (SharedPreferencesHelper.getIsDemoMode(mContext))
            mMockApiManager.billingAddRIB()
        else
            mAPIManager.billingAddRIB(billingAddRIBRequest)

    override fun billingEnableDebit(billingEnableDebitRequest: BillingEnableDebitRequest): Observable<BillingEnableDebitResponse> =
        if (SharedPreferencesHelper.getIsDemoMode(mContext))
            mMockApiManager.billingEnableDebit()
        else
            mAPIManager.billingEnableDebit(billingEnableDebitRequest)

    /**
     * referenceContrat is ignored in demo mode, so the mock's readings are the same for every
     * contract.
     */
    override fun getMeterReadings(referenceContrat: String): Observable<MeterReadingsResponse> =
        if (SharedPreferencesHelper.getIsDemoMode(mContext))
            mMockApiManager.getMeterReadings()
        else
            mAPIManager.getMeterReadings(referenceContrat)


    /**
     * Both arguments are dropped in demo mode, and the mock returns its fixed appointment list.
     */
    override fun getAppointments(
        codeCentre: String,
        clientRef: String
    ): Observable<AppointmentListResponse> =
        if (SharedPreferencesHelper.getIsDemoMode(mContext))
            mMockApiManager.getAppointments()
        else
            mAPIManager.getAppointments(codeCentre, clientRef)


    /**
     * This and the next four calls, delete, agencies, slots and password validation, have no demo
     * check and always reach the backend.
     */
    override fun createAppointment(appointmentRequest: AppointmentRequest): Observable<BaseErrorResponse> {
        return mAPIManager.createAppointment(appointmentRequest)
    }

    override fun deleteAppointment(
        idAppointment: String,
        region: String,
        clientRef: String
    ): Observable<BaseErrorResponse> {
        return mAPIManager.deleteAppointment(idAppointment, region, clientRef)
    }

    override fun getAgenciesList(): Observable<AgenciesListResponse>  = mAPIManager.getAgenciesList()

    override fun getSlotsList(
        codeCentre: String,
        clientRef: String,
        idAgency: String
    ): Observable<SlotsListResponse> {
        return mAPIManager.getSlotsList(codeCentre, clientRef, idAgency)
    }

    override fun validatePassword(validatePasswordRequest: ValidatePasswordRequest): Observable<BaseErrorResponse> {
        return mAPIManager.validatePassword(validatePasswordRequest)
    }

    /**
     * Only the year from the request is passed to the mock, so in demo mode the other request
     * fields have no effect on the returned IndexModel.
     */
    override fun getTotalConsumption(totalConsumptionRequest: TotalConsumptionRequest): Observable<IndexModel> =
        if (SharedPreferencesHelper.getIsDemoMode(mContext))
            mMockApiManager.getTotalConsumption(totalConsumptionRequest.year)
        else
            mAPIManager.getTotalConsumption(totalConsumptionRequest)

}
