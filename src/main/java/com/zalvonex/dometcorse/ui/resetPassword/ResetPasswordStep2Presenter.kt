/*
 * Drives the second step of a password reset: it sends the new password and reset key to the
 * server, turns the reply into view calls, and logs analytics events. validatePassword builds the
 * request and hands it, with a listener from resetPasswordListener, to the shared request manager.
 * That listener later calls back into the view held by BasePresenter through mvpView. Error
 * replies go through handleError, which picks a popin or a message and then logs the error with
 * tagError. All analytics go through the AnalyticsManager singleton as named events, most with a
 * small string map.
 */
package com.zalvonex.dometcorse.ui.resetPassword

import android.app.Activity
import com.android.volley.Request
import com.android.volley.VolleyError
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.activities.AbstractActivity
import com.zalvonex.dometcorse.base.BasePresenter
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper
import com.zalvonex.dometcorse.helpers.WSErrorHelper
import com.zalvonex.dometcorse.manager.AbstractRequestManager
import com.zalvonex.dometcorse.models.Error
import com.zalvonex.dometcorse.models.ResetPasswordApplyRequest
import com.zalvonex.dometcorse.models.ResetPasswordResponse
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager
import com.zalvonex.dometcorse.request.JsonResponseListener
import java.util.Locale

class ResetPasswordStep2Presenter<V : ResetPasswordMVPProtocol.View> : BasePresenter<V>(), ResetPasswordMVPProtocol.PresenterStep2<V> {

    private var password: String? = null

    override fun tagScreenName(activity: Activity?, screenName: String?) {
        // Both event names are read from string resources; with a null activity they are logged
        // with a null name.
        sendTagScreenName(activity?.getString(R.string.ecran_affichee_nom_ecran_passwd_reset))

        sendFunnelEventTag(activity?.getString(R.string.funnel_event_ecran_reinitialisation_mot_de_passe))
    }

    /**
     * Logs the confirmation popin, the step-3 reset event and the success funnel event, in that
     * order, each label read from resources.
     */
    fun tagSuccessEvent(activity: Activity) {
        val popinName = activity.getString(R.string.popin_affichee_reset_password_confirmation)
        sendPopInTag(popinName)

        val reinitStep = activity.getString(R.string.reinit_mot_de_passe_step3)
        sendReinitMdpTag(reinitStep)

        sendFunnelEventTag(activity.getString(R.string.funnel_event_ecran_succès_reinitialisation))
    }

    /**
     * Logs an authentification event carrying the screen name, the error code and the message; any
     * of these may be null.
     */
    override fun tagError(activity: Activity?, error: Error?) {
        val nomEcran = activity?.getString(R.string.erreur_nom_ecran_passwd_reset)
        AnalyticsManager.getInstance().logEvent(
                "authentification",
                hashMapOf(
                        "nom_ecran" to nomEcran,
                        "code_erreur" to error?.code,
                        "message_erreur" to error?.message
                )
        )
    }

    private fun sendTagScreenName(screenName: String?) {
        AnalyticsManager.getInstance().logEvent(
                "ecran_affiche",
                hashMapOf("nom_ecran" to screenName)
        )
    }

    private fun sendFunnelEventTag(eventName: String?) {
        AnalyticsManager.getInstance().logEvent(
                eventName
        )
    }

    private fun sendPopInTag(tagKey: String) {

        AnalyticsManager.getInstance().logEvent(
                "popin_affichee",
                hashMapOf("nom_popin" to tagKey)
        )
    }

    override fun sendReinitMdpTag(tagKey: String) {

        AnalyticsManager.getInstance().logEvent(
                "reinitialiser_un_mot_de_passe",
                hashMapOf("etape" to tagKey)
        )
    }

    override fun validatePassword(activity: Activity, password: String?, key: String?) {

        this.password = password

        // Ajout territoireId
        val territoireId = SharedPreferencesHelper.getTerritoireId(activity).lowercase(Locale.getDefault())
        // The territory id is lowercased with the device's default locale before it goes into the
        // request with the password and key.
        val request = ResetPasswordApplyRequest(territoireId, password, key)

        // Web-service call
        val listener = this.resetPasswordListener(activity)
        // The call returns at once; the outcome arrives later in the listener's onError or
        // onResponseHTTP.
        AbstractRequestManager.getInstance().applyResetPassword(listener, request)
    }

    private fun resetPasswordListener(activity: Activity?): JsonResponseListener<ResetPasswordResponse> {

        val listener = object : JsonResponseListener<ResetPasswordResponse>(activity as AbstractActivity?) {
            override fun onError(error: VolleyError, request: Request<*>) {

                // Loading stops before the message is shown, whatever the network failure.
                mvpView.stopLoading()
                mvpView.manageError(WSErrorHelper.getErrorMessageFromVolleyError(activity, error))
            }

            override fun onResponseHTTP(request: Request<*>, response: ResetPasswordResponse?, responseHeaders: MutableMap<String, String>) {

                // Loading stops before the activity check, so the view leaves its loading state
                // even when the activity is null and nothing else is done.
                mvpView.stopLoading()
                if (activity == null) {
                    return
                }

                if (response == null) {
                    mvpView.manageError(activity.getString(R.string.generic_error))
                    return
                }

                // An error object marks failure even on an HTTP success. That error is handled in
                // detail only when the response also has both a code and a message; otherwise the
                // generic message is shown.
                if (response.getError() != null) {

                    if (response.getCode() != null && response.getMessage() != null) {

                        val error = response.getError()
                        error?.let { handleError(activity, it) }

                    } else {
                        mvpView.manageError(activity.getString(R.string.generic_error))
                    }

                } else {
                    // No error object means the reset went through.
                    mvpView.successPopin()

                }
            }
        }

        return listener
    }

    /**
     * Three codes open the error popin instead of an inline message; any other code, or a null
     * code, shows the error's own message. Example: code ERREUR_TECHNIQUE calls displayErrorPopin.
     * Every path then logs the error.
     */
    private fun handleError(activity: Activity, error: Error) {

        if (error.code != null) {
            when (error.code) {
                "COMPTE_DEMANDE_REINITIALISATION_INVALIDE" -> mvpView.displayErrorPopin()
                "ERREUR_TECHNIQUE" -> mvpView.displayErrorPopin()
                "EXCEPTION_LEVEE" -> mvpView.displayErrorPopin()
                else -> mvpView.manageError(error.message)
            }

        } else {
            mvpView.manageError(error.message)
        }
        tagError(activity, error)
    }

}
