/*
 * Runs the first reset-password step, where the user types an email and asks for a reset message.
 * The send button and the keyboard action both call sendEmail, which has the presenter check the
 * address. It then either flags the field with the error, or enters loading mode, sends the
 * request and logs a step tag. The presenter answers through stopLoading with manageError on
 * failure, or through successPopin on success, whose dialog leads on to ContactsAgencesActivity or
 * back to authentication.
 */
package com.zalvonex.dometcorse.ui.resetPassword

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.text.HtmlCompat
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.activities.ContactsAgencesActivity
import com.zalvonex.dometcorse.base.BaseFragment
import com.zalvonex.dometcorse.helpers.KeyboardHelper
import com.zalvonex.dometcorse.scene.AccountCreation.MyEditTextManagerListener
import com.zalvonex.dometcorse.scene.authentication.AuthenticationActivity
import com.zalvonex.dometcorse.scene.authentication.AuthenticationFragment
import com.zalvonex.dometcorse.ui.views.buttons.BottomRoundedBlueButtonView
import com.zalvonex.dometcorse.ui.views.customEditTextView.CustomEmailEditText
import com.zalvonex.dometcorse.ui.views.dialogs.GenericClickableWordingDialog

class ResetPasswordStep1Fragment : BaseFragment(), ResetPasswordMVPProtocol.View {

    private lateinit var mEmailEditText: CustomEmailEditText
    private lateinit var mValidateEmailButton: BottomRoundedBlueButtonView
    private lateinit var mResetPasswordPresenter: ResetPasswordStep1Presenter<ResetPasswordStep1Fragment>
    /**
     * Last validation message from the presenter, or null when the address passed;
     * feedbackEditTexts clears it.
     */
    private var somethingWentWrong: String? = null
    private var mAlertDialog: AlertDialog? = null
    private lateinit var mOverlayView: View

    override fun getLayoutId(): Int = R.layout.fragment_reset_password_step1

    companion object {
        private const val PRE_REGISTERED_EMAIL = "pre_registered_email"

        /**
         * The email goes into the arguments bundle so it survives fragment recreation; a null
         * email is stored and read back as null.
         */
        fun newInstance(preRegisteredEmail: String?): ResetPasswordStep1Fragment {
            val resetPasswordStep1Fragment = ResetPasswordStep1Fragment()
            val args = Bundle()
            args.putString(PRE_REGISTERED_EMAIL, preRegisteredEmail)
            resetPasswordStep1Fragment.arguments = args
            return resetPasswordStep1Fragment
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(layoutId, container, false)
        // A new presenter is made for each view and attached to this fragment, which it calls back
        // for loading, errors and success.
        mResetPasswordPresenter = ResetPasswordStep1Presenter()
        mResetPasswordPresenter.onAttach(this@ResetPasswordStep1Fragment)
        return view
    }

    /**
     * Runs after onViewCreated, so the lateinit views are already bound. A prefilled email moves
     * the cursor to its end, e.g. a 6-character address puts it at position 6; with no email the
     * cursor is left where it is.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val email: String? = arguments?.getString(PRE_REGISTERED_EMAIL)

        mEmailEditText.setText(email)
        email?.let {
            mEmailEditText.setCursorToPosition(email.length)
        }
        mValidateEmailButton.setTitleMode(getString(R.string.reset_password_send_button_title))
        KeyboardHelper.showKeyboard(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mEmailEditText = view.findViewById(R.id.edittext_email)!!
        mValidateEmailButton = view.findViewById(R.id.button_send_email)!!
        mOverlayView = view.findViewById(R.id.overlay)!!

        mValidateEmailButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                sendEmail()
            }
        })

        // The keyboard action runs sendEmail through an inner listener, so it behaves like the
        // send button.
        mEmailEditText.manageKeyboard(object : MyEditTextManagerListener {
            override fun task() {
                object : MyEditTextManagerListener {
                    override fun task() {
                       sendEmail()
                    }
                }.task()
            }
        })
    }

    /**
     * TextUtils.isEmpty counts both null and empty as no error. With no error the request is sent
     * before the step tag is logged; otherwise the message goes to the error bar and the field's
     * error icon is refreshed without the web-service flag.
     */
    private fun sendEmail() {
        val activity: Activity? = activity
        somethingWentWrong = activity?.let { mResetPasswordPresenter.whatWentWrong(it, mEmailEditText.text) }

        if (TextUtils.isEmpty(somethingWentWrong)) {
            startLoading()
            activity?.let {
                mResetPasswordPresenter.sendEmail(activity, mEmailEditText.text)
                activity.getString(R.string.reinit_mot_de_passe_step1).let {
                    mResetPasswordPresenter.sendReinitMdpTag(activity.getString(R.string.reinit_mot_de_passe_step1))
                }
            }
        } else {
            showErrorBar(somethingWentWrong)
            feedbackEditTexts(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs the screen again on every resume, not only on first display.
        mResetPasswordPresenter.tagScreenName(activity, null)
    }

    override fun onStop() {
        super.onStop()
        KeyboardHelper.hideKeyboard(context)
    }

    /**
     * withWebServiceError forces the field's error state on; either way the stored validation
     * message is reset.
     */
    fun feedbackEditTexts(withWebServiceError: Boolean) {
        mEmailEditText.setForceDisplayError(withWebServiceError)
        mEmailEditText.showOrHideErrorIcon()
        somethingWentWrong = null
    }

    /**
     * Presenter failure path: loading ends first so the button shows its title again, then the
     * message appears in the error bar.
     */
    override fun manageError(error: String?) {
        stopLoading()
        showErrorBar(error)
    }

    override fun displayErrorPopin() {
    }

    override fun onPause() {
        super.onPause()
        // cancel(), unlike dismiss(), fires the OnCancelListener set in successPopin, so pausing
        // with the success dialog open sends the user back to authentication.
        mAlertDialog?.let {
            if (it.isShowing) {
                mAlertDialog?.cancel()
            }
        }
    }

    /**
     * Shows the overlay and switches the button to its loading look; stopLoading reverses both,
     * restoring the title from the button's own text.
     */
    fun startLoading() {
        mOverlayView.visibility = View.VISIBLE
        mValidateEmailButton.setLoadingMode()
    }

    override fun stopLoading() {
        mValidateEmailButton.setTitleMode(mValidateEmailButton.text())
        mOverlayView.visibility = View.GONE
    }

    /**
     * Does nothing when detached. The dialog pairs the envelope icon with a title, a description
     * and an HTML-rendered redirection line; its click listener dismisses it and opens
     * ContactsAgencesActivity.
     */
    override fun successPopin() {
        if (activity == null) return
        hideKeyboardOnLayout()

        val resetPasswordStep1SuccessPopin = GenericClickableWordingDialog(
                activity!!,
                R.drawable.ic_on_sending_envelope,
                getString(R.string.reset_password_success_request_title),
                getString(R.string.reset_password_success_request_description),
                HtmlCompat.fromHtml(
                        getString(R.string.reset_password_success_request_redirection),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                )
        )
        resetPasswordStep1SuccessPopin.setUpListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mAlertDialog?.dismiss()
                if (activity != null) {
                    startActivity(Intent(activity, ContactsAgencesActivity::class.java))
                }
            }
        })

        mAlertDialog = resetPasswordStep1SuccessPopin.create()
        // The cancel listener is set before show, so any cancellation, including the one from
        // onPause, returns to authentication.
        mAlertDialog?.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialog: DialogInterface?) {
                goBackToAuthentication()
            }
        })
        mAlertDialog?.show()
        val window: Window? = mAlertDialog?.window
        window?.let {
            // Transparent dialog background
            window.setBackgroundDrawable(ColorDrawable(0))
        }
    }

    /**
     * Only an AuthenticationActivity host swaps in a new AuthenticationFragment; any other host is
     * left as it is.
     */
    private fun goBackToAuthentication() {
        if (activity is AuthenticationActivity) {
            (activity as AuthenticationActivity).replaceFragment(AuthenticationFragment.newInstance())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
