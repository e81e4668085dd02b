/*
 * Decides whether the user must prove their identity again before a protected action, and runs
 * that check. launchSecurityContext is the entry point. It first handles an expired token,
 * refreshing it when login saving is on. It then compares the seconds since the last
 * authentication with a maximum, and displayChecker picks either a biometric prompt or a password
 * dialog. The password path sends a ValidatePasswordRequest and routes the result through
 * succeedRequest, failRequest and handleResponseError. Outcomes reach the caller as
 * completionSuccess with an empty string or as completionFailed with an ERRORS value. State shared
 * across calls is the context, the current alert dialog and the biometric manager.
 */
package com.zalvonex.dometcorse.data.ReauthSecurity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.biometric.BiometricPrompt
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.activities.AbstractActivity
import com.zalvonex.dometcorse.activities.DrawerActivity
import com.zalvonex.dometcorse.base.BaseFragment
import com.zalvonex.dometcorse.cryption.TokenHelper
import com.zalvonex.dometcorse.data.AppDataManager
import com.zalvonex.dometcorse.data.datamodels.requests.RefreshTokenRequest
import com.zalvonex.dometcorse.data.datamodels.requests.ValidatePasswordRequest
import com.zalvonex.dometcorse.data.datamodels.responses.BaseErrorResponse
import com.zalvonex.dometcorse.data.datamodels.responses.Error
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper
import com.zalvonex.dometcorse.helpers.TerritoireHelper
import com.zalvonex.dometcorse.managers.BiometricAuthenticationListener
import com.zalvonex.dometcorse.managers.BiometricManager
import com.zalvonex.dometcorse.ui.dialogs.SecurityDialog
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericPicturedAlertDialog
import java.net.UnknownHostException
import java.util.Locale
import java.util.concurrent.TimeUnit

class ReauthSecurityManager()
{
    // MARK: CONSTRUCTOR CONTEXT
    constructor(context: Context) : this()
    {
        // mContext is lateinit, and the no-argument constructor leaves it unset. Until this
        // constructor or launchSecurityContext assigns it, any method that reads it throws
        // UninitializedPropertyAccessException.
        mContext = context
    }

    // MARK: COMPANION
    companion object
    {
        private var instance: ReauthSecurityManager? = null
        fun getInstance(context: Context): ReauthSecurityManager
        {
            // Only the first call creates the instance. Later calls return that same object and
            // ignore their context argument; launchSecurityContext swaps mContext for the
            // fragment's activity instead.
            if (instance == null)
            {
                instance = ReauthSecurityManager(context)
            }
            return this.instance!!
        }
        // Expressed in seconds, 30 × 60 = 1800, to match the seconds-based comparison in
        // shouldUserReauthenticate.
        const val SESSION_TIME_OUT = 30.0 * 60.0
    }

    // MARK: PROPERTIES
    private lateinit var mContext: Context
    /**
     * Holds the password dialog currently shown so cancel, succeedRequest, handleResponseError and
     * the biometric negative button can dismiss it. Each showPopinReauth call replaces it.
     */
    private var mAlertDialog: AlertDialog? = null
    private var bm: BiometricManager? = null

    // MARK: CANCEL
    fun cancel(dialog: SecurityDialog, function: (ERRORS) -> Unit)
    {
        // CANCEL is reported to the caller before the dialog is dismissed, so the callback runs
        // while the dialog is still on screen.
        dialog.hideKeyboard()
        dialog.stopLoading()
        function(ERRORS.CANCEL)
        mAlertDialog?.dismiss()
    }

    // MARK: SHOULD THE USER REAUTH
    fun shouldUserReauthenticate(maximumTime: Double, lastAuthenticationTimestamp: Long): Boolean
    {
        // lastAuthenticationTimestamp must be in seconds for this subtraction to be meaningful.
        // For example, now = 10000 and last = 8000 give 2000, which exceeds 1800, so the result is
        // true. A gap of exactly 1800 gives false because the comparison is strict.
        var currentTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        return currentTime - lastAuthenticationTimestamp > maximumTime
    }

    // MARK: DISPLAY THE PROPER REAUTH
    private fun displayChecker(fragment: BaseFragment?, manager: AppDataManager, timeout: Double, completionSuccess: (String) -> Unit, completionFailed: (ERRORS) -> Unit)
    {
        // Biometrics win when available and accepted. Otherwise the password popin is shown; it
        // needs a non-null fragment to appear at all.
        if (shouldDisplayBiometric(manager))
        {
            reauthenticateThruBiometric(fragment, manager, timeout, completionSuccess, completionFailed)
        } else
        {
            showPopinReauth(fragment, manager, completionSuccess, completionFailed)
        }
    }

    // MARK: EXPIRED SESSION ALERT
    private fun displayExpiredSessionAlert(function: (ERRORS) -> Unit)
    {
        // The credential error dialog appears only when the context is a DrawerActivity, but
        // RAUTHFAILURE is reported in every case.
        if (mContext is DrawerActivity)
        {
            val activity = mContext as DrawerActivity
            activity.showDialog(mContext.getString(R.string.credential_error))
        }
        function(ERRORS.RAUTHFAILURE)
    }

    // MARK: SHOW POPIN REAUTH
    @SuppressLint("DefaultLocale")
    fun showPopinReauth(fragment: BaseFragment?, manager: AppDataManager, completionSuccess: (String) -> Unit, completionFailed: (ERRORS) -> Unit)
    {
        // If the fragment or its context is null, the method returns without showing anything and
        // without invoking either callback.
        var _fragment = fragment ?: return
        var _context = _fragment.getContext() ?: return
        val dialog = SecurityDialog(_context, mContext.getString(R.string.security_dialog_title), mContext.getString(R.string.security_dialog_description))
        val alertDialog = dialog.create()
        mAlertDialog = alertDialog
        mAlertDialog?.show()

        mAlertDialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // Back-press or outside-tap cancellation goes through the same cancel path as the dialog's
        // cancel button.
        mAlertDialog?.setOnCancelListener { cancel(dialog, completionFailed) }
        dialog.setUpListener(View.OnClickListener {
            dialog.hideKeyboard()

            // An empty password only flags the field; no request is sent and no callback fires.
            if (TextUtils.isEmpty(dialog.getPasswordText()))
            {
                dialog.feedbackEditText(true)
            } else
            {
                dialog.showLoadingMode()
                val territoireId = TerritoireHelper.getSelectedTerritoireId(mContext)
                // The territory id is lowercased with the default locale before being sent
                // alongside the typed password.
                val request = ValidatePasswordRequest(dialog.getPasswordText(), territoireId.lowercase(Locale.getDefault()))
                // The subscription is not stored, and no scheduler is chosen here, so the thread
                // the callbacks run on depends on what validatePassword returns.
                manager.validatePassword(request).subscribe({ response ->
                    succeedRequest(response, manager, dialog, completionSuccess)
                }, { error ->
                    failRequest(error, dialog, completionFailed)
                })
            }
        }, View.OnClickListener {cancel(dialog, completionFailed) })
    }

    fun succeedRequest(response: BaseErrorResponse?, manager: AppDataManager, dialog: SecurityDialog, completionSuccess: (String) -> Unit)
    {
        dialog.stopLoading()

        // A null response leaves the dialog open with a technical error so the user can retry or
        // cancel.
        if (response == null)
        {
            dialog.showError(mContext.getString(R.string.error_technical_message_2))
            return
        }

        if (response.error != null)
        {
            // An error object without a code is treated as a technical failure rather than passed
            // to handleResponseError.
            if (TextUtils.isEmpty(response.error!!.code))
            {
                dialog.showError(mContext.getString(R.string.error_technical_message_2))
                return
            }

            response.error?.let {
                handleResponseError(it, dialog)
            }
        } else
        {
            // The timestamp is saved before success is reported, so a following
            // shouldUserReauthenticate check sees a fresh time.
            manager.saveAuthenticationTimeStamp()
            completionSuccess("")
            mAlertDialog?.dismiss()
        }
    }

    fun failRequest(throwable: Throwable, dialog: SecurityDialog, function: (ERRORS) -> Unit)
    {
        // Nothing is reported: the dialog stays open with the error, so the user's retry or
        // cancel gives the only outcome.
        dialog.stopLoading()
        dialog.showError(getReason(throwable))
        dialog.feedbackEditText(true)
    }

    private fun getReason(throwable: Throwable): String
    {
        // An UnknownHostException is reported as a missing connection; every other throwable gets
        // the generic message.
        return if (throwable is UnknownHostException)
        {
            mContext.getString(R.string.no_connection_error)
        } else
        {
            mContext.getString(R.string.generic_error)
        }
    }

    private fun handleResponseError(error: Error, securityDialog: SecurityDialog)
    {
        // None of these branches calls a completion callback. The dialog either stays open for
        // another try or, in the blocked case, ends in a forced logout.
        when (error.code)
        {
            "ERREUR_TECHNIQUE" ->
            {
                error.message?.let { securityDialog.showError(error.message!!) }
            }
            "AUTH_IDENTIFIANTS_BLOQUE" ->
            {
                // The password dialog is closed first, then the pictured alert shows the server's
                // message. Dismissing that alert logs out only when the context is an
                // AbstractActivity.
                mAlertDialog?.dismiss()
                val title = mContext.getString(R.string.authent_account_blocked_title)
                val message = error.message
                val dialog = GenericPicturedAlertDialog(mContext, R.drawable.ic_account_blocked, title, message)
                val alert = dialog.create()
                alert.show()
                alert.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                alert.setOnDismissListener {
                    if (mContext is AbstractActivity)
                    {
                        (mContext as AbstractActivity).forceLogout()
                    }
                }
            }
            else ->
            {
                // An unrecognised code with a null message shows nothing, leaving the dialog in
                // its stopped-loading state.
                error.message?.let {
                    securityDialog.showError(it)
                    securityDialog.feedbackEditText(true)
                }
            }
        }
    }

    /**********BIOMETRIC**********/
    // MARK: SHOULD DISPLAY BIOMETRIC
    private fun shouldDisplayBiometric(mDataManager: AppDataManager): Boolean
    {
        // All three conditions must hold: the device can authenticate, the user accepted
        // biometrics, and demo mode is off.
        return BiometricManager.canAuthenticate(mContext) && mDataManager.biometricAuthenticationAccepted() && !SharedPreferencesHelper.getIsDemoMode(mContext)
    }

    // MARK: REAUTH THRU BIOMETRIC
    private fun reauthenticateThruBiometric(fragment: BaseFragment?, manager: AppDataManager, timeout: Double, completionSuccess: (String) -> Unit, completionFailed: (ERRORS) -> Unit)
    {
        // A null fragment leaves bm null, so the prompt start below does nothing and neither
        // callback fires.
        bm = fragment?.let {
            BiometricManager(it, object : BiometricAuthenticationListener
            {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence)
                {
                    Log.d("", "onAuthenticationError")
                    // The negative button reports CANCEL. Other errors fall back to the
                    // password popin only after the timeout has passed. Otherwise CANCEL is
                    // reported.
                    if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON)
                    {
                        mAlertDialog?.dismiss()
                        completionFailed(ERRORS.CANCEL)
                    } else if (shouldUserReauthenticate(timeout, manager.lastAuthenticationTimeStamp))
                    {
                        // The prompt is cancelled before the popin is posted to the UI thread. The
                        // popin only appears when the context is a DrawerActivity.
                        bm?.cancelAuthentication()
                        if (mContext is DrawerActivity)
                        {
                            (mContext as DrawerActivity).runOnUiThread(object : Runnable
                            {
                                override fun run()
                                {
                                    showPopinReauth(fragment, manager, completionSuccess, completionFailed)
                                }
                            })
                        }
                    } else
                    {
                        completionFailed(ERRORS.CANCEL)
                    }
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult)
                {
                    Log.d("", "onAuthenticationSucceeded")
                    // Unlike the password path, success here does not dismiss mAlertDialog.
                    manager.saveAuthenticationTimeStamp()
                    completionSuccess("")
                }

                override fun onAuthenticationFailed()
                {
                    // A single unrecognised attempt only logs; the prompt stays open for another
                    // try.
                    Log.d("", "onAuthenticationFailed")
                }
            })
        }

        bm?.startBiometricAuthentification(mContext.getString(R.string.fingerprint_app_unlock_popin_title))
    }

    // MARK: REFRESH TOKEN AND REAUTH
    @SuppressLint("CheckResult", "DefaultLocale")
    fun launchSecurityContext(fragment: BaseFragment?, mDataManager: AppDataManager, maximumTime: Double?, lastAuthenticationTimestamp: Long, completionSuccess: (String) -> Unit, completionFailed: (ERRORS) -> Unit)
    {
        // A null maximum becomes 0.0, so any positive elapsed time forces reauthentication.
        var mMaxTime = maximumTime ?: 0.0

        // The fragment's activity replaces the stored context, which makes the instanceof checks
        // against DrawerActivity and AbstractActivity depend on the current screen.
        fragment?.activity?.let { mContext = it }

        if (TokenHelper.isTokenExpired(mDataManager.getToken()))
        {
            // Without a saved login, no refresh is attempted and the session is treated as
            // expired.
            if (!SharedPreferencesHelper.getShouldSaveLogin(mContext))
            {
                displayExpiredSessionAlert(completionFailed)
            } else
            {
                fragment?.showProgressDialog()
                var request = RefreshTokenRequest(mDataManager.getToken(), SharedPreferencesHelper.getTerritoireId(mContext).lowercase(Locale.getDefault()))
                mDataManager.asyncRefreshToken(request).subscribe({ response ->
                    fragment?.hideProgressDialog()
                    // A response without a token keeps the old one stored but still continues to
                    // the reauthentication step.
                    response.token?.let { mDataManager.storeToken(it) }
                    // After a refresh, the elapsed-time check is skipped, so the user is always
                    // asked to reauthenticate.
                    displayChecker(fragment, mDataManager, mMaxTime, completionSuccess, completionFailed)
                }, { error ->
                    fragment?.hideProgressDialog()
                    displayExpiredSessionAlert(completionFailed)
                })
            }
        } else
        {
            // A valid token with a recent enough authentication succeeds immediately, without any
            // prompt.
            if (shouldUserReauthenticate(mMaxTime, lastAuthenticationTimestamp))
            {
                displayChecker(fragment, mDataManager, mMaxTime, completionSuccess, completionFailed)
            } else
            {
                completionSuccess("")
            }
        }
    }
    /**********END BIOMETRIC**********/
}
