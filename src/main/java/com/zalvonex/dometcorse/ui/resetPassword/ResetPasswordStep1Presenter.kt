/*
 * Checks the reset email, sends the reset request and reports the outcome to the attached view,
 * logging analytics events along the way. The fragment first calls whatWentWrong, which stores the
 * address and returns a message only when ClientValidator rejects it, and then calls sendEmail.
 * sendEmail builds the request from the saved territory id and hands a response listener to the
 * shared request manager. That listener ends loading, then shows the success popin or an error.
 * Error responses with a code and a message are also logged as an error event.
 */
package com.zalvonex.dometcorse.ui.resetPassword

import android.app.Activity
import com.android.volley.Request
import com.android.volley.VolleyError
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.activities.AbstractActivity
import com.zalvonex.dometcorse.base.BasePresenter
import com.zalvonex.dometcorse.helpers.ClientValidator
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper
import com.zalvonex.dometcorse.helpers.WSErrorHelper
import com.zalvonex.dometcorse.manager.AbstractRequestManager
import com.zalvonex.dometcorse.models.ResetPasswordRequest
import com.zalvonex.dometcorse.models.ResetPasswordResponse
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager
import com.zalvonex.dometcorse.request.JsonResponseListener
import java.util.Locale

class ResetPasswordStep1Presenter<V: ResetPasswordMVPProtocol.View>: BasePresenter<V>(), ResetPasswordMVPProtocol.PresenterStep1<V> {

    private var email: String? = null

    /**
     * Both events take their names from string resources; with a null activity both names are
     * null.
     */
    override fun tagScreenName(activity: Activity?, screenName: String?) {
        sendTagScreenName(activity?.getString(R.string.ecran_affichee_nom_ecran_passwd_reset_request))
        sendFunnelEventTag(activity?.getString(R.string.funnel_event_ecran_demande_reinitialisation_mot_de_passe))
    }

    fun sendReinitMdpTag(tagKey: String) {
        AnalyticsManager.getInstance().logEvent("reinitialiser_un_mot_de_passe", hashMapOf("etape" to tagKey))
    }

    /**
     * Returns null for a valid address and a localized message otherwise; the fragment treats null
     * as success.
     */
    fun whatWentWrong(activity: Activity, email: String?): String? {
        this.email = email as String
        if (!ClientValidator.isValidEmail(email)) {
            return activity.getString(R.string.reset_password_invalid_email)
        }
        return null
    }

    /**
     * c must be an AbstractActivity or the cast throws ClassCastException. Loading stops before
     * any outcome is shown.
     */
    private fun resetPasswordListener(c: Activity): JsonResponseListener<ResetPasswordResponse> {
        return object: JsonResponseListener<ResetPasswordResponse>(c as AbstractActivity) {
            override fun onResponseHTTP(request: Request<*>, response: ResetPasswordResponse?, responseHeaders: MutableMap<String, String>) {
                mvpView.stopLoading()
                if (c === null) return

                // A null response, or an error lacking a code or a message, shows the generic
                // error. An error with both shows the server's message and is tagged. No error
                // means success.
                when {
                    response === null -> mvpView.manageError(c.getString(R.string.generic_error))
                    response.error !== null -> {
                        if (response.code !== null && response.message !== null) {
                            handleError(c, response.error!!)
                        } else {
                            mvpView.manageError(c.getString(R.string.generic_error))
                        }
                    }
                    else -> {
                        mvpView.successPopin()
                    }
                }
            }

            /**
             * Transport failures are turned into text by WSErrorHelper and are not tagged.
             */
            override fun onError(error: VolleyError, request: Request<*>) {
                mvpView.stopLoading()
                mvpView.manageError(WSErrorHelper.getErrorMessageFromVolleyError(c, error))
            }
        }
    }

    fun sendEmail(activity: Activity, email: String?) {
        // The territory id is lowercased, e.g. FR becomes fr, and sent with the email.
        val originCountry = SharedPreferencesHelper.getTerritoireId(activity).lowercase(Locale.getDefault())
        val resetPasswordRequest = ResetPasswordRequest(originCountry, email)

        AbstractRequestManager.getInstance().resetPassword(resetPasswordListener(activity), resetPasswordRequest)
    }

    private fun handleError(activity: Activity, error: com.zalvonex.dometcorse.models.Error) {
        mvpView.manageError(error.message)
        tagError(activity, error)
    }

    /**
     * Logs an authentification event; a null activity or error leaves the matching values null.
     */
    fun tagError(activity: Activity?, error: com.zalvonex.dometcorse.models.Error?) {
        val nomEcran = activity?.getString(R.string.erreur_nom_ecran_reset_passwd_request)

        AnalyticsManager.getInstance().logEvent(
                "authentification",
                hashMapOf(
                        "nom_ecran" to nomEcran,
                        "code_erreur" to error?.code,
                        "message_erreur" to error?.message
                )
        )
    }

    private fun sendFunnelEventTag(eventName: String?) {
        AnalyticsManager.getInstance().logEvent(eventName)
    }

    private fun sendTagScreenName(screenName: String?) {
        AnalyticsManager.getInstance().logEvent("ecran_affiche", hashMapOf("nom_ecran" to screenName))
    }
}
