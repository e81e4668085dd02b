/*
 * Runs the second step of a password reset: the user types a new password, and the reset key from
 * the fragment arguments is sent along with it to ResetPasswordStep2Presenter. onCreateView
 * creates the presenter and attaches it, onViewCreated binds the views, and onActivityCreated
 * wires the listeners, so the view fields are used only after that order has run. While a request
 * runs, the button shows a loading state and a clickable overlay covers the screen. The result
 * arrives through the protocol overrides: stopLoading, manageError, or one of the two popins, and
 * both popins can lead back to AuthenticationFragment.
 */
package com.zalvonex.dometcorse.ui.resetPassword

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.activities.ContactsAgencesActivity
import com.zalvonex.dometcorse.base.BaseFragment
import com.zalvonex.dometcorse.helpers.KeyboardHelper
import com.zalvonex.dometcorse.scene.AccountCreation.MyEditTextManagerListener
import com.zalvonex.dometcorse.scene.AccountCreation.MyKeyboardManagerListener
import com.zalvonex.dometcorse.scene.authentication.AuthenticationActivity
import com.zalvonex.dometcorse.scene.authentication.AuthenticationFragment
import com.zalvonex.dometcorse.ui.views.CustomDialogs.Generic2ButtonsAlertDialog
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericPictureAndButtonAlertDialog
import com.zalvonex.dometcorse.ui.views.buttons.BottomRoundedBlueButtonView
import com.zalvonex.dometcorse.ui.views.customEditTextView.CustomAdvancedPasswordEditText

import common.app.ui.util.WindowStyleHelper

class ResetPasswordStep2Fragment : BaseFragment(), ResetPasswordMVPProtocol.View {
    /**
     * Created in onCreateView, so reading it before that throws because it is lateinit.
     */
    private lateinit var mResetPasswordPresenter: ResetPasswordStep2Presenter<ResetPasswordStep2Fragment>
    private lateinit var mAdvPasswordEditText: CustomAdvancedPasswordEditText
    private lateinit var mOverlayView: View
    private lateinit var mValidateButton: BottomRoundedBlueButtonView
    private var somethingWentWrong: String? = null
    /**
     * Held in a field so that the popin's button and onPause can dismiss the same dialog instance.
     */
    private var mAlertDialogSuccess: AlertDialog? = null

    /**
     * The field is made non-focusable in onViewCreated, so on the first call this waits 500 ms
     * before showing the keyboard and restoring focusability. Once the field is focusable, later
     * calls do nothing.
     */
    private fun enforceKeyBoardToAppearLater() {
        if (!mAdvPasswordEditText.isFocusable) {
            val handler = Handler()
            handler.postDelayed({
                KeyboardHelper.showKeyboard(context)
                mAdvPasswordEditText.isFocusable = true
            }, 500)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_reset_password_step2

    /**
     * The presenter is attached before the view is returned, so it already exists when
     * onActivityCreated and the clicks call it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mResetPasswordPresenter = ResetPasswordStep2Presenter()
        val rootView = inflater.inflate(R.layout.fragment_reset_password_step2, container, false)
        mResetPasswordPresenter.onAttach(this)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! makes a missing view id fail here with an exception instead of later.
        mAdvPasswordEditText = view.findViewById(R.id.edittext_password)!!
        mValidateButton = view.findViewById(R.id.button_validate_new_password)!!
        mOverlayView = view.findViewById(R.id.overlay)!!
        // Blocks focus so the keyboard does not open at once; enforceKeyBoardToAppearLater
        // restores focus.
        mAdvPasswordEditText.isFocusable = false
        // A clickable overlay absorbs touches while startLoading has made it visible.
        mOverlayView.isClickable = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The button starts with its inactive background until the password check reports the
        // field as valid.
        mValidateButton.toggleBackground(false)
        mValidateButton.setTitleMode(getString(R.string.valider))
        mAdvPasswordEditText.listenOutEditText(MyEditTextManagerListener {
            if (mAdvPasswordEditText.isValid) {
                mValidateButton.toggleBackground(true)
            } else {
                mValidateButton.toggleBackground(false)
            }
        })
        // The keyboard's action submits only a valid password; invalid input leaves the screen
        // unchanged.
        mAdvPasswordEditText.manageKeyboard(MyEditTextManagerListener {
            if (mAdvPasswordEditText.isValid) {
                validatePassword()
            }
        })
        mValidateButton.setOnClickListener {
            validatePassword()
        }
        // Adjust components location when keyboard is displayed
        addKeyboardListener(object : MyKeyboardManagerListener {
            override fun task() {
                mAdvPasswordEditText.displayExtraBottomView()
            }

            override fun onClosing() {
                mAdvPasswordEditText.hideExtraBottomView()
            }
        })
        // Called last so every listener is in place before the keyboard can appear.
        enforceKeyBoardToAppearLater()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Restores the button title from its own current text and hides the overlay so touches reach
     * the screen again.
     */
    override fun stopLoading() {
        mOverlayView.visibility = View.GONE
        mValidateButton.setTitleMode(mValidateButton.text())
    }

    override fun manageError(error: String?) {
        showErrorBar(error)
    }

    private fun goBackToAuthentication() {
        if (activity is AuthenticationActivity) {
            (activity as AuthenticationActivity).replaceFragment(AuthenticationFragment.newInstance())
        }
    }

    fun startLoading() {
        mValidateButton.setLoadingMode()
        mOverlayView.visibility = View.VISIBLE
    }

    /**
     * A web service error forces the field's error state on even if local validation passed.
     */
    fun feedbackEditTexts(withWebServiceError: Boolean) {
        mAdvPasswordEditText.setForceDisplayError(withWebServiceError)
        mAdvPasswordEditText.showOrHideErrorIcon()
        somethingWentWrong = null
    }

    /**
     * Nothing happens while detached from an activity. The reset key is null when the fragment has
     * no arguments, for example when it was not created through newInstance.
     */
    private fun validatePassword() {
        activity?.let { activity ->
            startLoading()
            mResetPasswordPresenter.validatePassword(activity, mAdvPasswordEditText.getText(), if (arguments != null) arguments!!.getString(RESET_PASSWORD_KEY) else null)
            mResetPasswordPresenter.sendReinitMdpTag(activity.getString(R.string.reinit_mot_de_passe_step2))
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose: the first button opens
     * ContactsAgencesActivity and the second returns to authentication. Both actions check isAdded
     * so they do nothing once the fragment is detached.
     */
    override fun displayErrorPopin() {
        context ?: return
        KeyboardHelper.hideKeyboard(context)
        val alertDialog = Generic2ButtonsAlertDialog(activity, R.drawable.ic_close, R.string.reset_password_failure_title, R.string.reset_password_failure_sub_title, R.string.reset_password_contact_agent_button, R.string.reset_password_failure_cancel, R.color.PrimaryLightColor)
        val dialog = alertDialog.create()
        dialog?.apply {
            show()
            window?.let { WindowStyleHelper.setBackgroundColor(0, it) }
            setCancelable(false)
        }
        alertDialog.setUpListener(View.OnClickListener {
            if (activity != null && isAdded) {
                dialog?.dismiss()
                activity?.let {
                    startActivity(Intent(activity, ContactsAgencesActivity::class.java))
                }
            }
        }, View.OnClickListener {
            if (activity != null && isAdded) {
                dialog?.dismiss()
                goBackToAuthentication()
            }
        })
    }

    /**
     * Hides the keyboard, then shows a success dialog whose button and dismiss listener both call
     * goBackToAuthentication. The success event is tagged only while an activity is attached.
     */
    override fun successPopin() {
        context ?: return
        KeyboardHelper.hideKeyboard(context)
        val alert = GenericPictureAndButtonAlertDialog(context, R.drawable.ic_check_circle, R.string.reset_password_renewing_success_title, R.string.reset_password_renewing_success_description, R.string.account_creation_sign_in)
        alert.setUpListener(View.OnClickListener {
            mAlertDialogSuccess?.dismiss()
            goBackToAuthentication()
        })
        // The dismiss listener fires for every dismissal, including the one in onPause, so any
        // close of this popin returns to authentication.
        mAlertDialogSuccess = alert.create()?.apply {
            setOnDismissListener {
                goBackToAuthentication()
            }
        }
        mAlertDialogSuccess?.show()
        mAlertDialogSuccess?.window?.let { WindowStyleHelper.setBackgroundColor(0, it) }
        activity?.let {
            mResetPasswordPresenter.tagSuccessEvent(it)
        }
    }

    override fun onStop() {
        super.onStop()
        KeyboardHelper.hideKeyboard(context)
    }

    override fun onPause() {
        super.onPause()

        // Leaving the screen while the success popin is open therefore also triggers the return to
        // authentication through the dismiss listener.
        if (mAlertDialogSuccess?.isShowing == true) {
            mAlertDialogSuccess?.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Tags the screen on every resume with an empty screen name.
        mResetPasswordPresenter.tagScreenName(activity, "")
    }

    companion object {

        private const val RESET_PASSWORD_KEY = "reset_password_key"

        /**
         * The key may be null; validatePassword then passes null to the presenter.
         */
        fun newInstance(resetPasswordKey: String?): ResetPasswordStep2Fragment {
            val fragment = ResetPasswordStep2Fragment()
            val bundle = Bundle()
            bundle.putString(RESET_PASSWORD_KEY, resetPasswordKey)
            fragment.arguments = bundle
            return fragment
        }
    }
}
