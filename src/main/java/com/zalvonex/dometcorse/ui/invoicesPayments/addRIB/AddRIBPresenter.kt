/*
 * Adds a bank account from the form: onAddRIB asks dataManager for a reauthentication context, and
 * only its success callback builds and sends the request. The call runs on the io scheduler and
 * reports on the ui scheduler, held in compositeDisposable until it ends. The reply is checked for
 * a server error, then for complete data, before the view hears of success. Form helpers check
 * holder characters and empty fields.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.addRIB

import android.annotation.SuppressLint
import android.text.TextUtils
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.base.BaseFragment
import com.zalvonex.dometcorse.base.BasePresenter
import com.zalvonex.dometcorse.data.datamodels.requests.BillingAddRIBRequest
import com.zalvonex.dometcorse.data.datamodels.responses.BillingAddRIBResponse
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoResponse
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager
import io.reactivex.disposables.Disposable

class AddRIBPresenter<V : AddRIBMVPProtocol.View> : BasePresenter<V>(), AddRIBMVPProtocol.Presenter<V> {

    private var addRibDisposable: Disposable? = null
    private var response: BillingAddRIBResponse? = null


    private fun callReauthPopin(titulaire: String, iban: String) {
        // Reauth failures go to IgnoredReauthErrorHandler and are dropped; on success the send
        // happens only when the view is an AddRIBFragment, switched onto its UI thread.
        dataManager.launchSecurityContext(mvpView as BaseFragment, 1800.0, {
            val request = getRequest(titulaire, iban)
            if (request != null) {
                if (mvpView is AddRIBFragment) {
                    (mvpView as AddRIBFragment).activity?.runOnUiThread {
                        mvpView.startLoading()
                        addRib(request)
                    }

                }
            }
        }, IgnoredReauthErrorHandler)
    }

    @SuppressLint("DefaultLocale")
    private fun getRequest(titulaire: String, iban: String): BillingAddRIBRequest {
        // Only spaces are stripped from the IBAN, so "FR76 3000" becomes "FR763000"; the holder is
        // passed unchanged.
        return BillingAddRIBRequest(iban.replace(" ", ""), titulaire)
    }

    private fun addRib(addRibRequest: BillingAddRIBRequest) {
        // Once the presenter's container is gone or disposed, nothing is sent and no callback
        // runs.
        if (compositeDisposable == null || compositeDisposable.isDisposed)
            return

        addRibDisposable = dataManager.billingAddRIB(addRibRequest)
                .subscribeOn(scheduler.io())
                .observeOn(scheduler.ui())
                .subscribe(
                        { response ->
                            succeedRequest(response)
                            // Removing from the CompositeDisposable also disposes the finished
                            // subscription, so the container does not keep it.
                            compositeDisposable.remove(addRibDisposable!!)
                        },
                        { e ->
                            failRequest(e)
                            compositeDisposable.remove(addRibDisposable!!)
                        })

        compositeDisposable.add(addRibDisposable!!)
    }

    private fun succeedRequest(addRibResponse: BillingAddRIBResponse?) {
        // Without a context the fragment cannot resolve strings, so only loading is stopped and
        // the reply is dropped.
        val context = (mvpView as AddRIBFragment).context
        if (context == null) {
            mvpView.stopLoading()
            return
        }

        response = addRibResponse

        if (response == null) {
            mvpView.manageError(context.getString(R.string.generic_error))
        } else {
            // A server error takes precedence over any data; its own message is shown only when
            // both code and message are present, otherwise the generic text.
            if (response!!.error != null) {
                if (response!!.error!!.code != null && response!!.error!!.message != null) {

                    mvpView.manageError(response!!.error!!.message!!)

                } else {
                    mvpView.manageError(context.getString(R.string.generic_error))
                }
            } else if (response!!.iban != null && response!!.id != null && response!!.titulaire != null) {
                sendFunnelEventTag(context.getString(R.string.ajout_RIB))
                mvpView.onAddSucceeded(response)
            } else {

                mvpView.manageError(context.getString(R.string.generic_error))
            }
        }
    }

    private fun failRequest(throwable: Throwable) {
        mvpView.stopLoading()
        mvpView.manageError(throwable)
    }


    fun isNotAllowedCharForHolder(c: Char): Boolean {
        // True means rejected: 'é' and '7' pass as letter or digit, space and apostrophe are
        // allowed, and '-' returns true.
        return !Character.isLetterOrDigit(c) && c.toString() != " " && c.toString() != "'"
    }

    override val billingStatusResponse: BillingInfoResponse?
        get() = dataManager.billingStatusResponse


    fun isOnEditing(ownerName: String, iban: String): Boolean {
        // True if either field has text, e.g. an empty name with an IBAN typed.
        return !TextUtils.isEmpty(ownerName) || !TextUtils.isEmpty(iban)
    }

    fun whatWentWrong(ownerName: String, iban: String): String? {
        var error: String? = null

        // Null means both fields are filled; the reminder can also be null when the fragment has
        // no activity.
        if (TextUtils.isEmpty(ownerName) || TextUtils.isEmpty(iban)) {
            // a required field is empty
            error = (mvpView as AddRIBFragment).activity?.getString(R.string.add_rib_filling_in_reminder)
        }

        return error
    }

    fun onAddRIB(ownerName: String, iban: String) {
        callReauthPopin(ownerName, iban)
    }


    private fun sendFunnelEventTag(name: String) {
        AnalyticsManager.getInstance().logEvent(name)
    }

}
