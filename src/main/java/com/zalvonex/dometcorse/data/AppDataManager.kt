/*
 * Acts as the single entry point the app uses for remote calls, cached data and stored settings,
 * spread across three backends. Network Observables come from the API manager and always pass
 * through addNetworkOperators. Persisted values live in the prefs manager, and client info is held
 * in the session manager. getClientInfo, getContractInfo and billingInfo return a cached copy
 * unless it is missing or forceRefresh is set. Those methods never write fetched data back;
 * callers do that through the matching save or set method.
 */
package com.zalvonex.dometcorse.data

import android.content.Context

import com.zalvonex.dometcorse.base.BaseFragment
import com.zalvonex.dometcorse.cryption.TokenHelper
import com.zalvonex.dometcorse.data.ReauthSecurity.ERRORS
import com.zalvonex.dometcorse.data.ReauthSecurity.ReauthSecurityManager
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
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoItem
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoResponse
import com.zalvonex.dometcorse.data.datamodels.responses.BiometricAuthResponse
import com.zalvonex.dometcorse.data.datamodels.responses.ClientInfoResponse
import com.zalvonex.dometcorse.data.datamodels.responses.Contract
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
import com.zalvonex.dometcorse.data.network.AppAPIManager
import com.zalvonex.dometcorse.data.prefs.AppPrefsManager
import com.zalvonex.dometcorse.data.prefs.PrefsManager
import com.zalvonex.dometcorse.data.session.SessionManager
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper
import com.zalvonex.dometcorse.models.historique.IndexModel
import com.zalvonex.dometcorse.utils.rx.AppSchedulerProvider
import com.zalvonex.dometcorse.utils.rx.SchedulerProvider
import com.google.gson.JsonObject

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

class AppDataManager() : DataManager {

    /**
     * Holds one lazily created instance. The first call to getInstance builds it through the
     * constructor that takes only a context, so the prefs manager, API manager and scheduler all
     * take their default values. Every later call returns that same object and ignores the context
     * it is given.
     */
    companion object {
        private var instance: AppDataManager? = null
        fun getInstance(context: Context): AppDataManager {
            if (instance == null)
                instance =
                    AppDataManager(context)
            return instance!!
        }
    }

    /**
     * These lateinit fields are set only by the two context-taking constructors. Reading any of
     * them on an object built with the bare no-argument constructor throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    private lateinit var mReauthSecurityManager: ReauthSecurityManager
    private lateinit var mAppApiManager: AppAPIManager
    private lateinit var mAppPrefsManager: PrefsManager
    private lateinit var mSessionManager: SessionManager

    /**
     * Every call through addNetworkOperators reads this field. Only the second constructor can
     * replace the default AppSchedulerProvider.
     */
    private var scheduler: SchedulerProvider = AppSchedulerProvider()

    /**
     * Each backend comes from its shared getInstance, and the scheduler keeps its default.
     */
    constructor(mContext: Context, fragment: BaseFragment?) : this() {
        context = mContext
        mReauthSecurityManager = ReauthSecurityManager.getInstance(mContext)
        mAppApiManager = AppAPIManager.getInstance(mContext, this)
        mAppPrefsManager = AppPrefsManager.getInstance(mContext)
        mSessionManager = SessionManager.getInstance()
    }

    /**
     * Any backend can be passed in; a null appApiManager falls back to the shared AppAPIManager.
     * That manager is handed this object before mAppPrefsManager and scheduler are assigned on the
     * following lines.
     */
    constructor(mContext: Context, appPrefsManager: PrefsManager = AppPrefsManager.getInstance(mContext), appApiManager: AppAPIManager? = null, scheduler: SchedulerProvider = AppSchedulerProvider()) : this() {
        context = mContext
        mReauthSecurityManager = ReauthSecurityManager.getInstance(mContext)
        mAppApiManager = appApiManager ?: AppAPIManager.getInstance(context, this)
        mAppPrefsManager = appPrefsManager
        mSessionManager = SessionManager.getInstance()
        this.scheduler = scheduler
    }

    /**
     * Subscribes the work on scheduler.io() and delivers results on scheduler.ui(). Each network
     * Observable in this class passes through here.
     */
    private fun <T> addNetworkOperators(observable: Observable<T>): Observable<T> {
        return observable.subscribeOn(scheduler.io()).observeOn(scheduler.ui())
    }

    private fun fetchClientInfo(): Observable<ClientInfoResponse> {
        return addNetworkOperators(mAppApiManager.getClientInfo())
    }

    private fun fetchContractInfo(): Observable<ContractInfoResponse> {
        // With no current contract, the id falls back to an empty string, and that empty id is
        // still passed to the API manager.
        return addNetworkOperators(mAppApiManager.getContractInfo(getCurrentContract()?.id ?: ""))
    }

    /**
     * Only runs the refresh request; nothing in this method stores the returned token.
     */
    fun asyncRefreshToken(refreshToken: RefreshTokenRequest): Observable<RefreshTokenResponse> {
        return addNetworkOperators(mAppApiManager.asynckRefreshToken(refreshToken))
    }

    /**
     * Both actor values are read from prefs on each access, and storeToken writes them from the
     * token it stores.
     */
    override val actorId: String?
        get() = mAppPrefsManager.getActorId()

    override val actorRef: String?
        get() = mAppPrefsManager.getActorRef()

    override fun getAgenciesList(): Observable<AgenciesListResponse> {
        return addNetworkOperators(mAppApiManager.getAgenciesList())
    }

    /**
     * The prefs hold a single billing item and a full billing response as separate values. Only
     * the response is used as the cache in billingInfo.
     */
    override val billingStatusItem: BillingInfoItem?
        get() = mAppPrefsManager.getBillingStatusItem()
    override val billingStatusResponse: BillingInfoResponse?
        get() = mAppPrefsManager.getBillingStatusResponse()

    /**
     * When the session holds client info and forceRefresh is false, that copy is emitted through
     * Observable.just without the io/ui schedulers. Otherwise fetchClientInfo goes to the network.
     * The fetched result is not put in the session here.
     */
    override fun getClientInfo(forceRefresh: Boolean): Observable<ClientInfoResponse> {
        val clientInfoFromPrefs = clientInfoFromSession
        if (clientInfoFromPrefs != null && !forceRefresh)
            return Observable.just(clientInfoFromPrefs)
        return fetchClientInfo()
    }

    override val clientInfoFromSession: ClientInfoResponse?
        get() = mSessionManager.getClientInfo()
    override val clientMail: String
        get() = mSessionManager.getClientMail()

    /**
     * Same cache rule as getClientInfo, but the cached copy comes from prefs, where
     * saveContractInfo writes it.
     */
    override fun getContractInfo(forceRefresh: Boolean): Observable<ContractInfoResponse> {
        val contractInfoFromPrefs = getContractInfoFromPrefs()
        if (contractInfoFromPrefs != null && !forceRefresh)
            return Observable.just(contractInfoFromPrefs)
        return fetchContractInfo()
    }

    override fun getContractInfoFromPrefs(): ContractInfoResponse? =
        mAppPrefsManager.getContractInfo()
    override fun getContracts(): Observable<ContractsResponse> {
        return addNetworkOperators(mAppApiManager.getContracts())
    }

    override val contractsList: ContractsResponse?
        get() = mAppPrefsManager.getContractsList()
    /**
     * The current contract's id feeds fetchContractInfo, getDashboardConsumptions and
     * getPromotionalBloc.
     */
    override fun getCurrentContract(): Contract? =
        mAppPrefsManager.getCurrentContract()

    override val dashboardConsumptionResponse: DashboardConsumptionResponse?
        get() = mAppPrefsManager.getDashboardConsumptionResponse()

    override fun getDashboardConsumptions(): Observable<DashboardConsumptionResponse> {
        return addNetworkOperators(mAppApiManager.getDashboardConsumptions(getCurrentContract()?.id ?: ""))
    }

    override val promotionalBlocResponse: PromotionalBlocResponse?
        get() = mAppPrefsManager.getPromotionalBlocResponse()
    override fun getPromotionalBloc(): Observable<PromotionalBlocResponse> {
        return addNetworkOperators(mAppApiManager.getPromotionalBloc(getCurrentContract()?.id ?: ""))
    }

    override fun getToken(): String? =
        mAppPrefsManager.getToken()
    /**
     * Nothing is held in this object; each read and each assignment goes straight to prefs.
     */
    override var shouldRefreshEdeliaToken: Boolean
        get() = mAppPrefsManager.getShouldRefreshEdeliaToken()
        set(shouldRefreshEdeliaToken) {
            mAppPrefsManager.setShouldRefreshEdeliaToken(shouldRefreshEdeliaToken)
        }
    /**
     * saveAuthenticationTimeStamp writes this value, and launchSecurityContext reads it when it is
     * called.
     */
    override val lastAuthenticationTimeStamp: Long
        get() = mAppPrefsManager.getLastAuthenticationTimeStamp()
    override val remoteSettings: JsonObject?
        get() = mAppPrefsManager.getRemoteSettings()

    /**
     * The stamp saved here is what shouldReloadGetClientInfo compares against. Client info placed
     * in the session any other way keeps whatever older stamp is stored.
     */
    override fun setClientInfoInSession(client: ClientInfoResponse) {
        mSessionManager.setClientInfo(client)
        mAppPrefsManager.saveGetClientInfoTimeStamp()
    }

    /**
     * The local val shadows the property, so prefs are read once. clientAccountId and idContract
     * are used only when a fetch happens; a cached response is returned whatever ids are passed.
     */
    override fun billingInfo(forceRefresh: Boolean, clientAccountId: String, idContract: String): Observable<BillingInfoResponse> {
        val billingStatusResponse = billingStatusResponse
        if (billingStatusResponse != null && !forceRefresh)
            return Observable.just(billingStatusResponse)
        return fetchBillingInfo(clientAccountId, idContract)
    }

    fun biometricAuthentication(isBiometric: Boolean): Observable<BiometricAuthResponse> {
        return addNetworkOperators(mAppApiManager.biometricAuthentication(isBiometric))
    }

    /**
     * The stored acceptance flag is what the enable and disable methods below check before they
     * write.
     */
    fun biometricAuthenticationAccepted(): Boolean {
        return mAppPrefsManager.biometricAuthenticationAccepted()
    }

    fun billingAddRIB(billingAddRIBRequest: BillingAddRIBRequest): Observable<BillingAddRIBResponse> {
        return addNetworkOperators(mAppApiManager.billingAddRIB(billingAddRIBRequest))
    }

    fun billingEnableDebit(billingEnableDebitRequest: BillingEnableDebitRequest): Observable<BillingEnableDebitResponse>
    {
        return addNetworkOperators(mAppApiManager.billingEnableDebit(billingEnableDebitRequest))
    }

    fun createAppointment(appointmentRequest: AppointmentRequest): Observable<BaseErrorResponse> {
        return addNetworkOperators(mAppApiManager.createAppointment(appointmentRequest))
    }

    fun deleteAppointment(idAppointment: String, region: String, clientRef: String): Observable<BaseErrorResponse> {
        return addNetworkOperators(mAppApiManager.deleteAppointment(idAppointment, region, clientRef))
    }

    /**
     * Acts only while biometric login is accepted, so the saved-login flag is cleared only on a
     * real change. A second call does nothing.
     */
    fun disableBiometricAuthentification() {
        if (biometricAuthenticationAccepted()) {
            mAppPrefsManager.disableBiometricAuthentification()
            SharedPreferencesHelper.saveShouldSaveLogin(context, false)
        }
    }

    /**
     * Changes only whether biometrics should be suggested, a flag separate from the acceptance
     * state checked above.
     */
    fun disableSuggestBiometricAuthentification() {
        mAppPrefsManager.disableSuggestBiometricAuthentification()
    }

    /**
     * Mirror of the disable path: it writes only when biometrics is not yet accepted, so the
     * saved-login flag is set to true just once per change.
     */
    fun enableBiometricAuthentification() {
        if (!biometricAuthenticationAccepted()) {
            mAppPrefsManager.enableBiometricAuthentification()
            SharedPreferencesHelper.saveShouldSaveLogin(context, true)
        }
    }

    fun enableSuggestBiometricAuthentification() {
        mAppPrefsManager.enableSuggestBiometricAuthentification()
    }

    /**
     * Always goes to the network and skips the cache. billingInfo falls back to it when no
     * response is saved or forceRefresh is true.
     */
    fun fetchBillingInfo(clientAccountId: String, idContract : String): Observable<BillingInfoResponse> {
        return addNetworkOperators(mAppApiManager.billingInfo(clientAccountId, idContract))
    }

    fun getMonthlyEstimationPrice(monthlyEstimationPriceRequest: MonthlyEstimationPriceRequest): Observable<MonthlyEstimationPriceResponse> = addNetworkOperators(mAppApiManager.fetchMonthlyEstimationPrice(monthlyEstimationPriceRequest))
    
    fun getAppointments(codeCentre: String, clientRef: String): Observable<AppointmentListResponse> {
        return addNetworkOperators(mAppApiManager.getAppointments(codeCentre, clientRef))
    }

    fun getSlotsList(codeCentre: String, clientRef: String, idAgency: String): Observable<SlotsListResponse> {
        return addNetworkOperators(mAppApiManager.getSlotsList(codeCentre, clientRef, idAgency))
    }

    fun getTotalConsumption(totalConsumptionRequest: TotalConsumptionRequest): Observable<IndexModel> {
        return addNetworkOperators(mAppApiManager.getTotalConsumption(totalConsumptionRequest));
    }

    fun getMeterReadings(referenceContrat: String): Observable<MeterReadingsResponse> {
        return addNetworkOperators(mAppApiManager.getMeterReadings(referenceContrat))
    }

    /**
     * The last authentication timestamp is read at call time and passed with delay. Whether
     * re-authentication is needed is decided from that pair.
     */
    fun launchSecurityContext(context: BaseFragment?, delay: Double?, callback: (String) -> Unit?, failureCallback: (ERRORS) -> Unit?) {
        // Each callback is wrapped in a new lambda that forwards the value the manager passes. The
        // parameter named context here is the fragment, which shadows the stored Context field.
        mReauthSecurityManager.launchSecurityContext(context, this, delay, lastAuthenticationTimeStamp, { callback(it) }, { failureCallback(it) })
    }

    fun login(loginRequest: LoginRequest): Observable<LoginResponse> {
        return addNetworkOperators(mAppApiManager.login(loginRequest))
    }

    fun postValidateMonthly(monthlyValidateRequest: MonthlyValidateRequest): Observable<MonthlyValidateResponse> {
        return addNetworkOperators(mAppApiManager.postValidateMonthly(monthlyValidateRequest))
    }

    fun removeBillingStatusItem() {
        mAppPrefsManager.removeBillingStatusItem()
    }

    /**
     * Client info and mail are cleared from the session manager, while the neighbouring remove
     * methods clear prefs.
     */
    fun removeClientInfo() {
        mSessionManager.removeClientInfo()
    }

    fun removeClientMail() {
        mSessionManager.removeClientMail()
    }

    fun removeContractInfoFromPrefs() {
        mAppPrefsManager.removeContractInfo()
    }

    fun removeContractsList() {
        mAppPrefsManager.removeContractsList()
    }

    fun removeCurrentContract() {
        mAppPrefsManager.removeCurrentContract()
    }

    fun removeDashboardConsumptionResponse() {
        mAppPrefsManager.removeDashboardConsumptionResponse()
    }

    fun removePromotionalBlocResponse() {
        mAppPrefsManager.removePromotionalBlocResponse()
    }

    fun removeToken() {
        mAppPrefsManager.removeToken()
    }

    /**
     * lastAuthenticationTimeStamp reads back the time saved here, and launchSecurityContext passes
     * it to the reauth manager.
     */
    fun saveAuthenticationTimeStamp() {
        mAppPrefsManager.saveAuthenticationTimeStamp()
    }

    fun saveBillingStatusItem(billingInfoItem : BillingInfoItem) {
        mAppPrefsManager.saveBillingStatusItem(billingInfoItem)
    }

    fun saveBillingStatusResponse(billingInfoResponse : BillingInfoResponse) {
        mAppPrefsManager.saveBillingStatusResponse(billingInfoResponse)
    }

    fun saveContractInfo(contractInfo: ContractInfoResponse) {
        mAppPrefsManager.saveContractInfo(contractInfo)
    }

    fun saveContractsList(contracts: ContractsResponse) {
        mAppPrefsManager.saveContractsList(contracts)
    }

    fun saveCurrentContract(contract: Contract) {
        mAppPrefsManager.saveCurrentContract(contract)
    }

    fun saveDashboardConsumptionResponse(response: DashboardConsumptionResponse) {
        mAppPrefsManager.saveDashboardConsumptionResponse(response)
    }

    fun saveEmailFromAuthenticationEdt(email: String) {
        mAppPrefsManager.saveEmail(email)
    }

    fun savePromotionalBlocResponse(response: PromotionalBlocResponse) {
        mAppPrefsManager.savePromotionalBlocResponse(response)
    }

    fun saveRemoteSettings(remoteSettings: JsonObject) {
        mAppPrefsManager.saveRemoteSettings(remoteSettings)
    }

    /**
     * shouldReloadServices returns the flag saved here.
     */
    fun saveShouldReloadServices(shouldReloadServices: Boolean) {
        mAppPrefsManager.saveShouldReloadServices(shouldReloadServices)
    }

    fun validatePassword(validatePasswordRequest: ValidatePasswordRequest): Observable<BaseErrorResponse> {
        return addNetworkOperators(mAppApiManager.validatePassword(validatePasswordRequest))
    }

    // Client info is reloaded once it is older than this many seconds
    private val GetClientInfoRefreshInterval = 24 * 3600
    /**
     * Returns false only when client info is in the session and the gap between now and the stored
     * stamp is at most 86400; the stamp is compared as seconds. Example: a stamp of 1000 with now
     * at 87400 gives a gap of 86400, so there is no reload. At 87401 the gap is 86401 and the
     * method returns true. With no client info in the session it returns true whatever the stamp.
     */
    fun shouldReloadGetClientInfo(): Boolean {
        if (clientInfoFromSession != null) {
            val currentTimeSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
            val lastTimeSeconds = mAppPrefsManager.getGetClientInfoTimeStamp()
            if (currentTimeSeconds - lastTimeSeconds <= GetClientInfoRefreshInterval)
                return false
        }
        return true
    }

    fun shouldReloadServices(): Boolean {
        return mAppPrefsManager.shouldReloadServices()
    }

    fun shouldSuggestBiometricAuthentification(): Boolean {
        return mAppPrefsManager.shouldSuggestBiometricAuthentification()
    }

    /**
     * TokenHelper derives the actor id and ref from the token, and they are saved beside it. So
     * actorId and actorRef reflect the last token stored through this method.
     */
    fun storeToken(token: String) {
        mAppPrefsManager.storeToken(token)
        mAppPrefsManager.saveActorId(TokenHelper.getActorId(token))
        mAppPrefsManager.saveActorRef(TokenHelper.getActorRef(token))
    }
}
