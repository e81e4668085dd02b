/*
 * Serves canned responses from the app's assets in place of network calls. Each endpoint method
 * reads a fixed JSON asset from the folder of the currently selected territory, turns it into the
 * matching response type with Gson through getObjectFromJson, and wraps the result in an
 * Observable that emits it once and completes. getTotalConsumption differs: it reads raw text
 * through readJsonAsset using a year-specific file name and passes that text to IndexModelHelper
 * to build an IndexModel. The only state is the Context, which gives access to the assets and to
 * the territory lookup, so whichever territory is selected at call time decides which files are
 * read.
 */
package com.zalvonex.dometcorse.data.network

import android.content.Context
import com.zalvonex.dometcorse.data.datamodels.responses.AppointmentListResponse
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
import com.zalvonex.dometcorse.helpers.IndexModelHelper
import com.zalvonex.dometcorse.helpers.TerritoireHelper
import com.zalvonex.dometcorse.models.historique.IndexModel
import com.google.gson.Gson
import io.reactivex.Observable
import java.io.InputStreamReader
import java.util.Locale
import kotlin.text.Charsets

class MockApiManager(mContext: Context) {

    /**
     * Each path is appended directly to the lower-cased territory id, so the leading slash makes
     * it a file inside that territory's asset folder; none of these paths is sent to a server.
     */
    private val GET_LOGIN_PATH = "/iAELLogin.json"
    private val POST_BIOMETRIC_PATH = "/biometric.json"
    private val POST_BILLING_STATUS_PATH = "/billingStatus.json"
    private val POST_BILLING_ADD_RIB_PATH = "/addRIB.json"
    private val POST_BILLING_ENABLE_DEBIT_PATH = "/enableDebit.json"
    private val GET_APPOINTMENTS_PATH = "/appointmentList.json"
    private val GET_CONTRACTS_PATH: String = "/contracts.json"
    private val GET_CONTRACT_INFO_PATH: String = "/contractInfo.json"
    private val GET_DASHBOARD_CONSUMPTION_PATH: String = "/dashboardConsumption.json"
    private val GET_PROMOTIONAL_BLOC_PATH: String = "/promotionalBloc.json"
    /**
     * Unlike the other paths this one has no extension, because getTotalConsumption appends the
     * year and then JSON_TYPE; for a territory id "ABC" and a year value Y, the asset opened is
     * "abc/iBackGetEquilibreConsumptionsY.json".
     */
    private val GET_TOTAL_CONSUMPTION_PATH: String = "/iBackGetEquilibreConsumptions"
    private val GET_CLIENT_INFO_PATH: String = "/getClientInfo.json"
    private val GET_METER_READINGS_PATH: String = "/getMeterReadings.json"
    private val FETCH_MONTHLY_ESTIMATION_PRICE_PATH: String = "/fetchMonthlyEstimationPrice.json"
    private val POST_VALIDATE_MONTHLY : String = "/postValidateMonthly.json"

    private val JSON_TYPE: String = ".json"

    /**
     * Set once in init and read by every loader; it supplies both the AssetManager and the
     * selected territory id.
     */
    var context: Context

    init {
        context = mContext
    }

    /**
     * As in every endpoint method below, the asset is read and parsed when the method is called,
     * not on subscription, so a missing file or bad JSON throws from the call itself instead of
     * reaching onError.
     */
    fun billingAddRIB(): Observable<BillingAddRIBResponse> {
        val jsonFile = getObjectFromJson(POST_BILLING_ADD_RIB_PATH, BillingAddRIBResponse::class.java)
        return Observable.just<BillingAddRIBResponse>(jsonFile)
    }

    fun billingEnableDebit(): Observable<BillingEnableDebitResponse> {
        val jsonFile = getObjectFromJson(POST_BILLING_ENABLE_DEBIT_PATH, BillingEnableDebitResponse::class.java)
        return Observable.just<BillingEnableDebitResponse>(jsonFile)
    }

    fun billingStatus(): Observable<BillingInfoResponse> {
        val jsonFile = getObjectFromJson(POST_BILLING_STATUS_PATH, BillingInfoResponse::class.java)
        return Observable.just<BillingInfoResponse>(jsonFile)
    }

    fun biometricAuthentication(): Observable<BiometricAuthResponse> {
        val jsonFile = getObjectFromJson(POST_BIOMETRIC_PATH, BiometricAuthResponse::class.java)
        return Observable.just<BiometricAuthResponse>(jsonFile)
    }

    fun fetchMonthlyEstimationPrice(): Observable<MonthlyEstimationPriceResponse> {
        val jsonFile = getObjectFromJson(FETCH_MONTHLY_ESTIMATION_PRICE_PATH, MonthlyEstimationPriceResponse::class.java)
        return Observable.just<MonthlyEstimationPriceResponse>(jsonFile)
    }

    fun getAppointments(): Observable<AppointmentListResponse> {
        val jsonFile = getObjectFromJson(GET_APPOINTMENTS_PATH, AppointmentListResponse::class.java)
        return Observable.just<AppointmentListResponse>(jsonFile)
    }

    fun getClientInfo(): Observable<ClientInfoResponse> {
        val jsonFile = getObjectFromJson(GET_CLIENT_INFO_PATH, ClientInfoResponse::class.java)
        return Observable.just<ClientInfoResponse>(jsonFile)
    }

    fun getContractInfo(): Observable<ContractInfoResponse> {
        val jsonFile = getObjectFromJson(GET_CONTRACT_INFO_PATH, ContractInfoResponse::class.java)
        return Observable.just<ContractInfoResponse>(jsonFile)
    }

    fun getContracts(): Observable<ContractsResponse> {
        val jsonFile = getObjectFromJson(GET_CONTRACTS_PATH, ContractsResponse::class.java)
        return Observable.just<ContractsResponse>(jsonFile)
    }

    fun getDashboardConsumption(): Observable<DashboardConsumptionResponse> {
        val jsonFile = getObjectFromJson(GET_DASHBOARD_CONSUMPTION_PATH, DashboardConsumptionResponse::class.java)
        return Observable.just<DashboardConsumptionResponse>(jsonFile)
    }

    fun getDashboardPromotionalBlocs(): Observable<PromotionalBlocResponse> {
        val jsonFile = getObjectFromJson(GET_PROMOTIONAL_BLOC_PATH, PromotionalBlocResponse::class.java)
        return Observable.just<PromotionalBlocResponse>(jsonFile)
    }

    fun getMeterReadings(): Observable<MeterReadingsResponse> {
        val jsonFile = getObjectFromJson(GET_METER_READINGS_PATH, MeterReadingsResponse::class.java)
        return Observable.just<MeterReadingsResponse>(jsonFile)
    }

    // Mock files live under an asset folder named after the lower-cased territory id.
    fun <T> getObjectFromJson(fileName: String, clazz: Class<T>): T {
        val gson = Gson()
        // The territory id is looked up again on every call and lower-cased with the device's
        // default locale; if the asset is missing, open throws an IOException.
        val json = context.assets.open(TerritoireHelper.getSelectedTerritoireId(context).lowercase(Locale.getDefault()) + fileName)
        // Gson builds an instance of clazz from the file, and JSON that doesn't match throws. An
        // empty file makes Gson return null, and Observable.just then rejects it with a
        // NullPointerException.
        return json.use { gson.fromJson(InputStreamReader(json).buffered(), clazz) }
    }

    /**
     * Reads the year-specific file as raw text instead of going through Gson, and hands that text
     * to IndexModelHelper, whose result is what the Observable emits.
     */
    fun getTotalConsumption(year: String): Observable<IndexModel> {
        val result =
        readJsonAsset(context, GET_TOTAL_CONSUMPTION_PATH + year + JSON_TYPE)
        IndexModelHelper.populateIndexDataInHistogram(result)

        return Observable.just<IndexModel>(IndexModelHelper.populateIndexDataInHistogram(result))
    }

    /**
     * The method takes no arguments, so it always emits the same stored LoginResponse for the
     * current territory, whatever the user entered.
     */
    fun login(): Observable<LoginResponse> {
        val loginJsonObject = getObjectFromJson(GET_LOGIN_PATH, LoginResponse::class.java)
        return Observable.just<LoginResponse>(loginJsonObject)
    }

    fun postValidateMonthly(): Observable<MonthlyValidateResponse> {
        val postValidateMonthly = getObjectFromJson(POST_VALIDATE_MONTHLY, MonthlyValidateResponse::class.java)
        return Observable.just<MonthlyValidateResponse>(postValidateMonthly)
    }

    /**
     * Returns the whole asset decoded as UTF-8; the folder comes from the territory looked up with
     * the class's own context, while the file is opened through assetContext.
     */
    fun readJsonAsset(assetContext: Context, fileName: String): String {
        val i = assetContext.assets.open(TerritoireHelper.getSelectedTerritoireId(context).lowercase(Locale.getDefault()) + fileName)
        // readBytes drains the stream into a single array, so the text is decoded in one piece
        // instead of through a reader.
        val buffer = i.readBytes()
        i.close()
        return String(buffer, Charsets.UTF_8)
    }
}
