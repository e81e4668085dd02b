/*
 * Drives the screen that turns on direct debit for the current contract, using one set of bank
 * account details supplied at construction. agree() builds a debit request from those details' id
 * and the contract data, then calls billingEnableDebit. An answer without an error leads into
 * billingInfo, which refreshes the stored billing status before the view is told the agreement
 * succeeded. Both network calls run on the io scheduler, deliver on the ui scheduler, and add
 * their Disposable to the shared composite only while it is still live, removing it again when
 * they finish. The other getters read the same details or data manager state to fill the view.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.levyActivaytion

import android.annotation.SuppressLint
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.activities.DrawerActivity
import com.zalvonex.dometcorse.base.BaseFragment
import com.zalvonex.dometcorse.base.BasePresenter
import com.zalvonex.dometcorse.data.datamodels.requests.BillingEnableDebitRequest
import com.zalvonex.dometcorse.data.datamodels.responses.BillingAddRIBResponse
import com.zalvonex.dometcorse.data.datamodels.responses.BillingEnableDebitResponse
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoRIB
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoResponse
import com.zalvonex.dometcorse.data.datamodels.responses.PAYMENT_MODE
import com.zalvonex.dometcorse.helpers.StringHelper
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Holds one source of bank details, chosen by which constructor was called; every getter reads
 * billingAddRIBResponse first and falls back to selectedRib.
 */
class LevyActivationPresenter<V : LevyActivationMVPProtocol.View> : BasePresenter<V>,
        LevyActivationMVPProtocol.Presenter<V> {

    /**
     * Computed once on first use and then kept, so a later change of current contract does not
     * affect it; empty when there is no current contract.
     */
    private val contractReference by lazy {
        getDataManager().getCurrentContract()?.id ?: ""
    }
    private var isALevyActivation: Boolean = false

    // a null means no RIB has been added or no rib has been selected by the user
    private var billingAddRIBResponse: BillingAddRIBResponse? = null
    private var selectedRib: BillingInfoRIB? = null
    private var billingStatusDisposable: Disposable? = null
    private var billingInfoDisposable: Disposable? = null
    private var billingEditDisposable: Disposable? = null

    /**
     * Used when the user picked an existing account; the added-RIB response is cleared so
     * selectedRib drives getId, getIban and getTitulaire.
     */
    constructor (selectedRib: BillingInfoRIB) : super() {

        billingAddRIBResponse = null
        this.selectedRib = selectedRib
    }

    /**
     * Used with a newly added account; this response then takes precedence over selectedRib in
     * every getter.
     */
    constructor (billingAddRIBResponse: BillingAddRIBResponse) : super() {

        this.billingAddRIBResponse = billingAddRIBResponse
        this.selectedRib = null
    }

    /**
     * Handles the network errors.
     */
    private fun failBillingStatusRequest(throwable: Throwable) {
        // A failed status refresh still ends in success for the view, because this call only runs
        // after the debit was enabled without an error.
        getMvpView().stopLoading()
        // also succeed
        getMvpView().onAgreeSucceeded()
    }

    private fun failEnableDebitRequest(throwable: Throwable) {
        getMvpView().stopLoading()
        getMvpView().manageError(throwable)
    }


    /**
     * Skipped entirely when the composite is null or disposed; then no callback runs and the
     * loading indicator started by agree stays up.
     */
    private fun getBillingEnableEdit(request: BillingEnableDebitRequest) {
        if (getCompositeDisposable() != null && !getCompositeDisposable()!!.isDisposed) {

            billingEditDisposable = getDataManager()
                    .billingEnableDebit(request)
                    .subscribeOn(scheduler.io())
                    .observeOn(scheduler.ui())
                    .subscribe(
                            Consumer {
                                succeedEnableDebitRequest(it)
                                // The subscription removes itself once a result arrives, so the
                                // composite does not keep finished subscriptions.
                                getCompositeDisposable().remove(billingEditDisposable!!)
                            },
                            Consumer {
                                failEnableDebitRequest(it)
                                getCompositeDisposable().remove(billingEditDisposable!!)
                            })

            getCompositeDisposable().add(billingEditDisposable!!)
        }
    }

    /**
     * Executes the API call to retrieve billing status.
     *
     * @param clientAccountId The clientAccountId parameter
     * @param idContract The idContract parameter
     */
    private fun getBillingInfo(clientAccountId: String, idContract: String) {
        // Same guard and self-removal pattern as getBillingEnableEdit; the first argument to
        // billingInfo is always true here.
        if (getCompositeDisposable() != null && !getCompositeDisposable()!!.isDisposed) {


            billingInfoDisposable = getDataManager()
                    .billingInfo(true, clientAccountId, idContract)
                    .subscribeOn(scheduler.io())
                    .observeOn(scheduler.ui())
                    .subscribe(
                            Consumer {
                                succeedBillingStatusRequest(it)
                                getCompositeDisposable().remove(billingInfoDisposable!!)
                            },
                            Consumer {
                                failBillingStatusRequest(it)
                                getCompositeDisposable().remove(billingInfoDisposable!!)
                            })

            getCompositeDisposable().add(billingInfoDisposable!!)
        }
    }

    /**
     * Returns null when neither source yields an id, which makes agree do nothing. The contract
     * fields are contractReference (current contract id) and getContractId (stored contract info
     * reference), either of which may be an empty string.
     */
    private fun getEnableDebitRequest(): BillingEnableDebitRequest? {
        val id: String? = getId()

        if (id != null) {
            return BillingEnableDebitRequest(id, contractReference, getContractId())
        }

        return null
    }

    private fun getId(): String? {

        var id: String? = null

        if (billingAddRIBResponse != null) {
            id = billingAddRIBResponse!!.id
        } else if (selectedRib != null) {
            id = selectedRib!!.id
        }
        return id
    }

    /**
     * Handles the network success.
     *
     * @param response The billing information
     */
    private fun succeedBillingStatusRequest(response: BillingInfoResponse?) {

        getMvpView().stopLoading()

        // Casts the view to LevyActivationFragment, so any other View implementation throws
        // ClassCastException here.
        val context = (getMvpView() as LevyActivationFragment).context
        // Nothing further happens unless the fragment's context is a DrawerActivity; a null
        // context or another activity means onAgreeSucceeded is not called.
        if (context is DrawerActivity) {
            response?.let { it ->
                if (it != null && it.error == null) {

                    // Only an error-free response is saved for getBillingStatusResponse; a null or
                    // errored response leaves the earlier stored status in place and still reports
                    // success.
                    getDataManager().saveBillingStatusResponse(it)
                    getMvpView().onAgreeSucceeded()

                } else {

                    getMvpView().onAgreeSucceeded()

                }

            } ?: let{
                getMvpView().onAgreeSucceeded()
            }
        }
    }

    /**
     * Handles the network success.
     *
     * @param response The billing enable debit response
     */
    private fun succeedEnableDebitRequest(response: BillingEnableDebitResponse?) {


        // A null context means the fragment has no host, so only the loading indicator is stopped
        // and no result is shown.
        val context = (getMvpView() as BaseFragment).context


        //aquire context
        if (context == null) {
            getMvpView().stopLoading()
            return
        }

        // we want a proper response with a message
        if (response == null) {
            getMvpView().manageError(context.getString(R.string.generic_error))
            return
        }

        // its either a proper response or it has a message
        if (response.error != null) {
            // Example: an error with code "E42" and a message logs the validation-error event with
            // code_erreur = "E42" and shows that message; if either the code or the message is
            // missing, the generic error is shown instead.
            val code = response.error!!.code
            val message = response.error!!.message

            // manage errors with both code and message
            if (code != null && message != null) {

                AnalyticsManager.getInstance().logEvent(
                        context.getString(R.string.ecran_validation_prelevement_erreur),
                        hashMapOf("code_erreur" to code))
                getMvpView().manageError(message)

            } else {
                getMvpView().manageError(context.getString(R.string.generic_error))
            }
        } else {

            // Loading is not stopped here; getBillingStaus keeps the indicator up until the status
            // call finishes or the contract data turns out to be missing.
            getBillingStaus()
        }
    }

    /**
     * Determines whether to show the Efacture bouton.
     */
    fun shouldShowEfactureButton(): Boolean {

        // A missing status code becomes "" and a missing efactureService becomes false, so a null
        // response falls into the else branch.
        val response = getBillingStatusResponse()
        val statusCode = if (response?.status?.code != null) response.status!!.code else ""
        val showEfactureButton = if (response?.status?.efactureService != null) response.status!!.efactureService!! else false

        // True only for the listed status codes when efactureService is false or absent. For
        // example, PRELEVE_SITUATION_A_JOUR with efactureService true gives false, and any
        // unlisted code gives false.
        return when (statusCode) {
            "PRELEVE_PAIEMENT_EN_COURS",
            "MENSUALISE_PRELEVEMENT_A_VENIR",
            "MENSUALISE_CESSATION_EN_COURS",
            "MENSUALISE_PAIEMENT_EN_COURS",
            "MENSUALISE_MENSUALISATION_EN_COURS",
            "PRELEVE_PRELEVEMENT_A_VENIR",
            "PRELEVE_SITUATION_A_JOUR",
            "MENSUALISE_VIREMENT_A_VENIR",
            "PRELEVE_VIREMENT_A_VENIR",
            "PRELEVE_MONTANT_A_PAYER_ALERTE",
            "MENSUALISE_MONTANT_A_PAYER_ALERTE" -> !showEfactureButton
            else -> false
        }
    }

    @SuppressLint("CheckResult")
    fun agree() {

        val request = getEnableDebitRequest()
        request?.let {

            // The analytics tag and the loading indicator start only when a request could be
            // built.
            sendFunnelEventTag(getContext().getString(R.string.ecran_validation_prelevement_clique))
            getMvpView().startingLoading()
            getBillingEnableEdit(request)

        }
    }

    override fun getIban(): String {

        var iban: String? = null

        if (billingAddRIBResponse != null) {
            iban = billingAddRIBResponse!!.iban
        } else if (selectedRib != null) {
            iban = selectedRib!!.iban
        }

        // Returns an empty string rather than null when neither source has an iban; getTitulaire
        // follows the same rule.
        return if (iban != null) iban else ""
    }

    override fun getTitulaire(): String {

        var titulaire: String? = null

        if (billingAddRIBResponse != null) {
            titulaire = billingAddRIBResponse!!.titulaire
        } else if (selectedRib != null) {
            titulaire = selectedRib!!.titulaire
        }

        return if (titulaire != null) titulaire else ""
    }


    override fun getBillingStatusResponse(): BillingInfoResponse? {
        return getDataManager().billingStatusResponse
    }

    override fun getIsALevyActivation() = isALevyActivation
    /**
     * True only when the stored status reports PAYMENT_MODE.MANUAL, and false when there is no
     * stored status. The field starts false, so getIsALevyActivation reflects stored data only
     * after this has run.
     */
    fun setIsALevyActivation(){
        val billingStatus = getBillingStatusResponse()?.getPaymentMode()
        isALevyActivation = billingStatus?.equals(PAYMENT_MODE.MANUAL) ?: false
    }



    @SuppressLint("CheckResult")
    fun getBillingStaus() {

        // Both ids come from the current contract; if either is missing, the view only stops
        // loading and onAgreeSucceeded is never called.
        var clientAccountId = getDataManager().getCurrentContract()?.clientAccountId
        var idContract = getDataManager().getCurrentContract()?.id
        if (clientAccountId != null && idContract != null) {
            getBillingInfo(clientAccountId, idContract)
        } else {
            getMvpView().stopLoading()
        }
    }

    override fun getContractId(): String {
        return getDataManager().getContractInfoFromPrefs()?.reference ?: ""
    }

    override fun getUserFullAddress(): String {

        // Joins address line, route and "postal code city", each capitalized with
        // capitalizeFirstLetters and trimmed; separators appear only between non-empty pieces.
        var fullAddress = StringBuilder()

        val contractInfoResponse = getDataManager().getContractInfoFromPrefs()
        contractInfoResponse?.let {

            val address: String =
                    StringHelper.capitalizeFirstLetters(it.edl?.address?.addressLine ?: "").trim()
            val city: String = StringHelper.capitalizeFirstLetters(it.edl?.address?.route).trim()
            // The postal code gets a trailing space only when present, so a missing postal code
            // leaves just the city.
            val zipCodeCity: String = StringHelper.capitalizeFirstLetters(
                    "${it.edl?.address?.postalCode?.let { postalCode -> "$postalCode " } ?: ""}${it.edl?.address?.city ?: ""}").trim()

            // Example: address "1 Rue A", empty route and zipCodeCity "75001 Paris" give "1 Rue A,
            // 75001 Paris". Route "B" with that zipCodeCity and no address gives "B, 75001 Paris",
            // and all parts empty give "".
            fullAddress
                    .append(if (address.isNotEmpty()) "$address" else "")
                    .append(if (city.isEmpty()) "" else if (address.isEmpty()) city else " $city")
                    .append(if (zipCodeCity.isEmpty()) "" else if (address.isEmpty() && city.isEmpty()) zipCodeCity else ", $zipCodeCity")
        }

        return fullAddress.toString()
    }

    /**
     * The event name goes straight to AnalyticsManager with no null check here.
     */
    fun sendFunnelEventTag(eventName: String?) {

        AnalyticsManager.getInstance().logEvent(eventName)
    }
}
