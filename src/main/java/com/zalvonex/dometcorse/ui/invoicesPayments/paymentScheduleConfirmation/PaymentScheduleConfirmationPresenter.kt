/*
 * Drives the screen that confirms a monthly payment schedule. It fetches an estimated payment list
 * for the given day of month and price and shows it. On confirmation it posts a validation and
 * then reads billing info to pick which outcome pop-in to show. Each request runs on the io
 * scheduler, delivers on the ui scheduler, and stays in the shared composite disposable only while
 * in flight. fetchMonthlyPaymentList should succeed before validation, because it stores the first
 * payment's due date that both success pop-ins display.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.paymentScheduleConfirmation

import com.zalvonex.dometcorse.base.BasePresenter
import com.zalvonex.dometcorse.data.datamodels.requests.MonthlyEstimationPriceRequest
import com.zalvonex.dometcorse.data.datamodels.requests.MonthlyValidateRequest
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoResponse
import com.zalvonex.dometcorse.data.datamodels.responses.MonthlyEstimationPriceResponse
import com.zalvonex.dometcorse.data.datamodels.responses.MonthlyPayment
import com.zalvonex.dometcorse.data.datamodels.responses.MonthlyPaymentStatus
import com.zalvonex.dometcorse.data.datamodels.responses.OptionalService
import com.zalvonex.dometcorse.data.datamodels.responses.ServiceName

import io.reactivex.disposables.Disposable

import java.util.ArrayList

/**
 * dayOfMonth and monthPrice are the only inputs to both request bodies; the contract id is added
 * from the data manager.
 */
class PaymentScheduleConfirmationPresenter<V : PaymentScheduleConfirmationProtocol.View> constructor
    (private var dayOfMonth: Int, private var monthPrice: String) :
        BasePresenter<V>(),
    PaymentScheduleConfirmationProtocol.Presenter<V> {

    // One handle per request, kept in a field so its own callbacks can remove it from the
    // composite once it finishes.
    private var billingStatusDisposable: Disposable? = null
    private var monthlyEstimationDisposable: Disposable? = null
    private var postValidateMonthlyDisposable: Disposable? = null
    // Due date of the first estimated payment; it stays empty until an estimate succeeds, and that
    // empty value is what the validation pop-ins would then show.
    private var nextDueDate: String = ""

    // Lazy, so the contract id is read once on first access; a later change of current contract
    // does not reach these bodies.
    val monthlyBody by lazy { MonthlyEstimationPriceRequest(getContractId(), dayOfMonth, monthPrice) }
    val postValidateBody by lazy { MonthlyValidateRequest(getContractId(), dayOfMonth, monthPrice) }

    // Second step of validation, run only after a successful post: an error field or a stream
    // failure shows the validation error, otherwise the billing status decides the pop-in.
    private fun fetchBillingInfo() {
        // A null or disposed composite skips the request entirely, so no callback runs.
        if (compositeDisposable?.isDisposed == false) {
            billingStatusDisposable =
                dataManager.billingInfo(true, getClientAccountId(), getContractId())
                    .subscribeOn(scheduler.io())
                    .observeOn(scheduler.ui())
                    .subscribe({ response ->
                        if (response.error != null) {
                            managePostValidateMonthlyError()
                        } else {
                            managePostValidateMonthlySuccess(response)
                        }
                        compositeDisposable.remove(billingStatusDisposable as Disposable)
                    }, {
                        managePostValidateMonthlyError()
                        compositeDisposable.remove(billingStatusDisposable as Disposable)
                    })
            // Added after subscribe returns; the callbacks remove the same handle when the call
            // ends.
            compositeDisposable.add(billingStatusDisposable as Disposable)
        }
    }

    // Empty string when there is no current contract.
    private fun getClientAccountId(): String =
        dataManager.getCurrentContract()?.clientAccountId ?: ""

    private fun getContractId(): String =
        dataManager.getCurrentContract()?.id ?: ""

    // Null when no contract info is stored, which the subscription check treats as no subscribed
    // service.
    private fun getOptionalServices(): List<OptionalService>? =
        dataManager.getContractInfoFromPrefs()?.optionalServices

    // Only the first entry of the estimated list is kept.
    private fun initNextDueDate(result: MonthlyEstimationPriceResponse) {
        nextDueDate = result.monthlyPaymentList[0].dueDate
    }

    // True when at least one optional service named SERVICERELEVECONFIANCESMS,
    // SERVICERELEVECONFIANCE or DATE_REGLEMENT_PERSONNALISEE is subscribed; any other name or an
    // unsubscribed status does not count.
    private fun isServiceCustomDateRegulationAreSubscribe(): Boolean {
        return (getOptionalServices()?.firstOrNull {
            (it.serviceName == ServiceName.SERVICERELEVECONFIANCESMS
                    || it.serviceName == ServiceName.SERVICERELEVECONFIANCE
                    || it.serviceName == ServiceName.DATE_REGLEMENT_PERSONNALISEE)
                    && it.status.isServiceSubscribe
        } != null)
    }

    private fun manageMonthlyEstimationError() {
        mvpView.hideProgressDialog()
        mvpView.showMonthlyEstimationPopInError()
    }

    private fun manageMonthlyEstimationSuccess(
        result: MonthlyEstimationPriceResponse
    ) {
        showRegularizationDate(result.regularizationDate)
        showMonthlyPaymentList(result.monthlyPaymentList)
        showViewLayout()
    }

    private fun managePostValidateMonthlyError() {
        mvpView.hideValidateLoader()
        mvpView.showPostValidateMonthlyPopInError()
    }

    // EN_COURS shows the success pop-in with nextDueDate, and ATTENTE_PROCHAINE_FACTURATION shows
    // the wait pop-in with the next invoice date (empty if invoices are absent) and nextDueDate. A
    // null status or any other value falls to the error pop-in. The validate loader is hidden
    // first in every case.
    private fun managePostValidateMonthlySuccess(billingResponse: BillingInfoResponse) {
        val monthlyPaymentStatus = billingResponse.monthlyPaymentStatus
        val nextInvoiceDate = billingResponse.invoices?.dateNextInvoice ?: ""
        mvpView.hideValidateLoader()
        when (monthlyPaymentStatus?.getMonthlyPaymentStatus()) {
            MonthlyPaymentStatus.EN_COURS -> showPostValidateMonthlyPopInSuccess(nextDueDate)
            MonthlyPaymentStatus.ATTENTE_PROCHAINE_FACTURATION ->
                showWaitForNextBillingPopIn(nextInvoiceDate, nextDueDate)
            else -> managePostValidateMonthlyError()
        }
    }

    // First step of validation: an error field or failure ends in the error pop-in, while success
    // chains into fetchBillingInfo, which decides the final pop-in.
    private fun postValidateMonthly() {
        if (compositeDisposable?.isDisposed == false) {
            postValidateMonthlyDisposable = dataManager.postValidateMonthly(postValidateBody)
                .subscribeOn(scheduler.io())
                .observeOn(scheduler.ui())
                .subscribe({ response ->
                    if (response.error != null) {
                        managePostValidateMonthlyError()
                    } else {
                        fetchBillingInfo()
                    }
                    compositeDisposable.remove(postValidateMonthlyDisposable as Disposable)
                }, {
                    managePostValidateMonthlyError()
                    compositeDisposable.remove(postValidateMonthlyDisposable as Disposable)
                })
            compositeDisposable.add(postValidateMonthlyDisposable as Disposable)
        }
    }

    // Keeps list order, turning each payment into a (dueDate, amount) pair; two payments give two
    // pairs in the same order.
    private fun showMonthlyPaymentList(monthlyPaymentList: List<MonthlyPayment>) {
        val monthlyPaymentListHashMap = ArrayList<Pair<String, String>>()
        monthlyPaymentList.forEach { monatlyPayment ->
            monthlyPaymentListHashMap.add(Pair(monatlyPayment.dueDate, monatlyPayment.amount))
        }
        mvpView.showMonthlyPaymentList(monthlyPaymentListHashMap)
    }

    // Callers pass nextDueDate here, not an invoice date.
    private fun showPostValidateMonthlyPopInSuccess(nextInvoiceDate: String) {
        mvpView.showPostValidateMonthlyPopInSuccess(nextInvoiceDate)
    }

    // A null date is shown as an empty string.
    private fun showRegularizationDate(regularizationDate: String?) {
        mvpView.showRegularizationDate(regularizationDate ?: "")
    }

    // Reveals the content, then closes the progress dialog opened by fetchMonthlyPaymentList.
    private fun showViewLayout() {
        mvpView.showViewLayout()
        mvpView.hideProgressDialog()
    }

    private fun showWaitForNextBillingPopIn(nextInvoiceDate: String, nextDueDate: String) {
        mvpView.showWaitForNextBillingPopIn(nextInvoiceDate, nextDueDate)
    }

    // Opens the progress dialog, which manageMonthlyEstimationError or showViewLayout closes when
    // the request ends.
    fun fetchMonthlyPaymentList() {
        mvpView.showProgressDialog()
        if (compositeDisposable?.isDisposed == false) {
            monthlyEstimationDisposable = dataManager.getMonthlyEstimationPrice(monthlyBody)
                .subscribeOn(scheduler.io())
                .observeOn(scheduler.ui())
                .subscribe({ response ->
                    if (response.error != null) {
                        manageMonthlyEstimationError()
                    } else {
                        // Stores the due date before rendering, so it is already set when the user
                        // can confirm.
                        initNextDueDate(response)
                        manageMonthlyEstimationSuccess(response)
                    }
                    compositeDisposable.remove(monthlyEstimationDisposable as Disposable)
                }, {
                    manageMonthlyEstimationError()
                    compositeDisposable.remove(monthlyEstimationDisposable as Disposable)
                })
            compositeDisposable.add(monthlyEstimationDisposable as Disposable)
        }
    }

    // The validate loader is shown first because every later branch ends in a handler that hides
    // it.
    fun onValidatePaymentClick() {
        mvpView.showValidateLoader()
        // Validation is only posted when no custom payment-date service is subscribed; otherwise
        // it fails at once
        if (!isServiceCustomDateRegulationAreSubscribe()) {
            postValidateMonthly()
        } else {
            managePostValidateMonthlyError()
        }
    }
}
