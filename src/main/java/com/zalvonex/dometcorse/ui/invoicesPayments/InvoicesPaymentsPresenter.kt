/*
 * Loads billing information for the current contract and passes it to the invoices-and-payments
 * view, and also sends analytics tags for that screen. getMyPayments reads the client account id
 * and contract id. getBillingInfo runs the request on the io scheduler and delivers the result on
 * the ui scheduler. A success goes to succeedRequest and a failure goes to failRequest.
 * succeedRequest keeps the response in `response`. getPaymentMode, getRIBViewType,
 * hasAtLeastOneRib, getSignature and downloadLastBill all read that stored response. Until a load
 * succeeds, they return null or false, or do nothing.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments

import android.annotation.SuppressLint
import android.app.Activity
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.activities.DrawerActivity
import com.zalvonex.dometcorse.base.BaseFragment
import com.zalvonex.dometcorse.base.BasePresenter
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoResponse
import com.zalvonex.dometcorse.data.datamodels.responses.Error
import com.zalvonex.dometcorse.data.datamodels.responses.Facture
import com.zalvonex.dometcorse.data.datamodels.responses.PAYMENT_MODE
import com.zalvonex.dometcorse.manager.AbstractRequestManager
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager
import com.zalvonex.dometcorse.scene.DashBoard.Payment.PaymentManager
import com.zalvonex.dometcorse.ui.invoicesPayments.ribs.RIBViewType
import io.reactivex.disposables.Disposable

class InvoicesPaymentsPresenter<V : PaymentsMVPProtocol.View> : BasePresenter<V>(),
    PaymentsMVPProtocol.Presenter<V> {

    private var getBillingInfoDisposable: Disposable? = null
    private var getBillingStatusDisposable: Disposable? = null
    var response : BillingInfoResponse? = null

    @SuppressLint("CheckResult")
    override fun getMyPayments() {
        val contract = dataManager.getCurrentContract()
        val clientId = contract?.clientAccountId
        val contractId = dataManager.getCurrentContract()?.id
        // Both ids are required. If either is missing, no request is sent: loading stops and the
        // argument-free error is shown.
        if (clientId != null && contractId != null) {
            getBillingInfo(clientId, contractId)
        } else {
            mvpView.stopLoading()
            mvpView.manageError()
        }
    }

    override fun getPaymentMode(): PAYMENT_MODE? {
        return response?.getPaymentMode()
    }

    private fun getBillingInfo(clientId: String, contractId: String) {
        // If compositeDisposable is null or already disposed, this check is false and no request
        // starts.
        if (compositeDisposable?.isDisposed == false) {
            getBillingInfoDisposable = dataManager.billingInfo(true, clientId, contractId)
                .subscribeOn(scheduler.io())
                .observeOn(scheduler.ui())
                .subscribe({
                    succeedRequest(it)
                    // The finished subscription is taken out of the composite so the composite
                    // does not keep holding it.
                    compositeDisposable.remove(getBillingInfoDisposable!!)
                }, {
                    failRequest(it)
                    compositeDisposable.remove(getBillingInfoDisposable!!)
                })
            // Callbacks arrive through scheduler.ui(), so getBillingInfoDisposable is assigned
            // here before either callback dereferences it.
            compositeDisposable.add(getBillingInfoDisposable!!)
        }
    }

    private fun failRequest(throwable: Throwable) {
        mvpView.stopLoading()
        mvpView.manageError(throwable)
    }

    private fun succeedRequest(response: BillingInfoResponse?) {
        mvpView.stopLoading()
        // The cast requires the view to be an InvoicesPaymentsFragment. If its context is not a
        // DrawerActivity, the response is dropped after loading stops.
        val context = (mvpView as InvoicesPaymentsFragment).context
        if (context is DrawerActivity) {
            // The response is stored before it is checked, so a null or error response also
            // replaces an earlier one.
            this.response = response
            if (response == null) {
                mvpView.payments(null)
                mvpView.manageError(context.getString(R.string.generic_error))
                return
            }
            if (response.error != null) {
                // The server message is shown only when both code and message are present.
                // Otherwise the generic error string is shown.
                if (response.error?.code != null && response.error?.message != null) {
                    mvpView.manageError(response.error!!.message!!)
                } else {
                    mvpView.manageError(context.getString(R.string.generic_error))
                }
                tagError(context, response.error)
                return
            }
            mvpView.payments(
                PaymentsModelHelper(
                    context = this.context,
                    response = response
                ).elementOfList()
            )
            // Only responses with no error reach this point and are saved.
            dataManager.saveBillingStatusResponse(response)
        }
    }

    override fun getRIBViewType(): RIBViewType? {
        // Returns null when no response has been stored or when the mode is not one of the three
        // listed.
        return when (getPaymentMode()) {
            PAYMENT_MODE.AUTOMATIC_LEVY -> RIBViewType.AutomaticLevyAfterSubscription
            PAYMENT_MODE.MANUAL -> RIBViewType.AutomaticLevyWhileSubscribing
            PAYMENT_MODE.MONTHLY_LEVY -> RIBViewType.monthlyLevy
            else -> null
        }
    }

    override fun getSignature() {
        // The amount is null if no billing response has been stored yet.
        AbstractRequestManager.getInstance().getSignature(
            PaymentManager().getSignatureListner(
                (mvpView as InvoicesPaymentsFragment).activity!!,
                fragment
            ), response?.status?.amount)
    }

    //tag error
    private fun tagError(activity: Activity?, error: Error?) {
        // A null activity gives a null screen name. The event is still logged with the error code
        // and message.
        val screenName = activity?.getString(R.string.erreur_nom_ecran_invoices_payments)
        val hashMap : HashMap<String, String?> = hashMapOf(
            "nom_ecran" to screenName,
            "code_erreur" to error?.code,
            "message_erreur" to error?.message
        )
        AnalyticsManager.getInstance().logEvent("authentification", hashMap)
    }

    fun hasAtLeastOneRib() : Boolean {
        // Returns false when there is no response, no payment section or no rib list.
        return response?.payment?.ribs?.isNotEmpty() ?: false
    }

    //download last invoice
    private fun callReauthPopin(activity: DrawerActivity, lastInvoice: Facture){
        // On success, the invoice details are shown on the UI thread. A failure is ignored.
        dataManager.launchSecurityContext(context = mvpView as BaseFragment,
            delay = 1800.0,
            callback = {
                activity.runOnUiThread {
                    activity.showLoginFactureDetailsView(lastInvoice)
                }},
            failureCallback = {}
        )
    }

    fun downloadLastBill() {
        // The first entry of the invoice list is the one treated as the last invoice.
        response?.invoices?.list?.let {
            if (it.isNotEmpty()) {
                val lastInvoice = it.first()
                (mvpView as? InvoicesPaymentsFragment)?.activity?.let { currentActivity ->
                    if (currentActivity is DrawerActivity)
                        callReauthPopin(
                            activity = currentActivity,
                            lastInvoice = lastInvoice)
                }
                // The click tag is sent whenever the list is non-empty, even when the activity is
                // not a DrawerActivity.
                context?.apply {
                    sendClickTag(getString(R.string.clique_bouton_invoices_payments),
                        getString(R.string.clique_bouton_download_last_invoice))
                }
            }
        }
    }

    //tag event
    fun tagScreenName(screenName: String?) {
        val hash = hashMapOf("nom_ecran" to screenName)
        AnalyticsManager.getInstance().logEvent("ecran_affiche", hash)
        // Throws if the presenter has no context at this point.
        sendFunnelEventTag(context!!.getString(R.string.funnel_event_ecran_factures_et_paiements))
    }

    fun sendClickTag(screenName: String, buttonName: String) {
        val hash = hashMapOf("nom_ecran" to screenName, "bouton" to buttonName)
        AnalyticsManager.getInstance().logEvent("clique", hash)
    }

    /**
     * Logs the event name alone, with no parameters.
     */
    fun sendFunnelEventTag(eventName : String) {
        AnalyticsManager.getInstance().logEvent(eventName)
    }
}
