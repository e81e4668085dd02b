/*
 * Lets the user enter an account holder name and an IBAN, check them through AddRIBPresenter and
 * submit them, or fill them from a scan screen. The presenter is created and attached in
 * onCreateView, before onViewCreated reads its billing status and wires up the fields, buttons and
 * dialogs. Pressing validate asks the presenter for a validation message and submits only when
 * that message is empty. The presenter's View callbacks then drive the loading overlay, the error
 * bar and navigation. The scan button hands this fragment to DrawerActivity as the ScanListener
 * that later receives the scan result, and field contents are copied out on pause and written back
 * on resume.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.addRIB

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.activities.DrawerActivity
import com.zalvonex.dometcorse.base.BaseFragment
import com.zalvonex.dometcorse.data.datamodels.responses.BillingAddRIBResponse
import com.zalvonex.dometcorse.data.datamodels.responses.PAYMENT_MODE
import com.zalvonex.dometcorse.helpers.KeyboardHelper
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper
import com.zalvonex.dometcorse.ui.invoicesPayments.addRIB.ScanRIBPresenter.ScanningError
import com.zalvonex.dometcorse.ui.views.CustomDialogs.Generic2ButtonsAlertDialog
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericPictureAndButtonAlertDialog
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericPicturedAlertDialog
import com.zalvonex.dometcorse.ui.views.buttons.GenericCheckBlueButtonView
import com.zalvonex.dometcorse.ui.views.customEditTextView.CustomStandardEditText
import com.zalvonex.dometcorse.ui.views.encart.ActivationWithdrawalView
import com.zalvonex.dometcorse.ui.views.encart.OnWithdrawalViewClickListenerInterface
import shared.outline.helpers.window.ParamMapHelper

/**
 * Acts as the presenter's view, as the receiver of scan results and as the click target of the
 * withdrawal banner.
 */
class AddRIBFragment : BaseFragment(), AddRIBMVPProtocol.View, ScanListener, OnWithdrawalViewClickListenerInterface {

    companion object {
        fun newInstance(): AddRIBFragment {
            val fragment = AddRIBFragment()
            return fragment
        }
    }

    /**
     * Assigned in onCreateView, so anything that reads it, such as onViewCreated, must run after
     * that.
     */
    private lateinit var mPresenter: AddRIBPresenter<AddRIBFragment>

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_rib
    }

    private lateinit var mActivationWithdrawalView: ActivationWithdrawalView
    private lateinit var mInfoView: View
    private lateinit var scanButton : ConstraintLayout

    private lateinit var validateButton: GenericCheckBlueButtonView
    /**
     * Made clickable, shown while a request is loading, and hidden again by stopLoading and
     * onAddSucceeded; it consumes any tap that lands on it.
     */
    private lateinit var mOverlayView: View

    private lateinit var mOwnerNameEditText: CustomStandardEditText
    private lateinit var mIBANEditText: CustomStandardEditText

    /**
     * Info popup, built once in onViewCreated, shown by showInfoDialog and dismissed in
     * onDestroyView.
     */
    private var mAlertDialog: AlertDialog? = null

    /**
     * Snapshot of the two fields taken in onPause. Both are null until the first pause, so the
     * first onResume passes null to setText, the same value emptyRIBFields uses to clear.
     */
    var ibanText: String? = null
    var ownerText: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        mPresenter = AddRIBPresenter()
        mPresenter.onAttach(this)
        return view
    }


    override fun onPause() {
        super.onPause()
        ownerText = mOwnerNameEditText.getText()
        ibanText = mIBANEditText.getText()

    }



    /**
     * Writing the snapshot back replaces anything put into the fields between onPause and now.
     */
    override fun onResume() {
        super.onResume()
        mOwnerNameEditText.setText(ownerText)
        mIBANEditText.setText(ibanText)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mActivationWithdrawalView = view.findViewById(R.id.activationView)!!
        mInfoView = view.findViewById(R.id.informatiion_icon)!!

        mOwnerNameEditText = view.findViewById(R.id.client_name)!!
        mIBANEditText = view.findViewById(R.id.iban)!!

        // Installs the IBAN formatter, the upper-case filter and the holder character check before
        // onResume restores any text.
        setUpIBANEditText()
        (mOwnerNameEditText.findViewById<View>(R.id.edtText) as EditText).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD

        validateButton = view.findViewById(R.id.validate_button)!!
        validateButton.setTitleMode(getString(R.string.action_add))
        mOverlayView = view.findViewById(R.id.overlay)!!
        mOverlayView.isClickable = true
        // Sets the pan mode on the host activity's window, so it applies beyond this fragment.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        var billingStatus = mPresenter.billingStatusResponse
        // The withdrawal banner shows only for MANUAL payment mode; a null billing status compares
        // unequal and hides it.
        if (billingStatus?.getPaymentMode() != PAYMENT_MODE.MANUAL) {
            mActivationWithdrawalView.visibility =View.GONE
        } else mActivationWithdrawalView.visibility =View.VISIBLE
        scanButton = view.findViewById(R.id.scanButton)!!
        scanButton.setOnClickListener (object : View.OnClickListener {
            override fun onClick(view: View){
                // Navigation happens only when the host is a DrawerActivity, and this fragment is
                // passed as the ScanListener for the result.
                if (context is DrawerActivity) {
                    (context as DrawerActivity).showScanRIBFragment(this@AddRIBFragment)
                }
            }})
        mInfoView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view : View) {
                KeyboardHelper.hideKeyboard(context)
                showInfoDialog()
            }
        })
        validateButton.setOnClickListener (object : View.OnClickListener {
            override fun onClick(view : View) {
                // In demo mode the click is ignored, so nothing is validated or sent.
                if(SharedPreferencesHelper.getIsDemoMode(requireActivity())){
                }else {
                    onAddRIB()
                }
            }


        })
        // Needs mActivationWithdrawalView, which is found above.
        populateHeaderView()
        val infoPopin = GenericPicturedAlertDialog(context,
                R.drawable.ic_info,
                R.string.add_rib_info_popin_title,
                R.string.add_rib_info_popin_subtitle,
                R.drawable.image_rib_info_popin)
        mAlertDialog = infoPopin.create()
    }

    private fun onAddRIB() {
        // whatWentWrong returns the message to show, and null or empty means both fields passed.
        // TextUtils.isEmpty is true for null, so the else branch always has a non-null message.
        var isValidationError = mPresenter.whatWentWrong(mOwnerNameEditText.getText(), mIBANEditText.getText())
        if (TextUtils.isEmpty(isValidationError)) {
            mPresenter.onAddRIB(mOwnerNameEditText.getText(), mIBANEditText.getText())
        } else {
            // Refreshes both fields' error icons with the force flag off before showing the
            // message.
            feedbackEditTexts(false)
            showErrorBar(isValidationError!!)
        }
    }


    /**
     * Clears both fields by passing null to setText.
     */
    fun emptyRIBFields() {
        mOwnerNameEditText.setText(null)
        mIBANEditText.setText(null)
    }

    /**
     * Sets the same force-error flag on both fields first, then asks each field to refresh its
     * error icon, so the flag is in place before the icon decision.
     */
    fun feedbackEditTexts(withWebServiceError: Boolean) {
        mOwnerNameEditText.setForceDisplayError(withWebServiceError)
        mIBANEditText.setForceDisplayError(withWebServiceError)
        mOwnerNameEditText.let {
            it.showOrHideErrorIcon()
        }
        mIBANEditText.let {
            it.showOrHideErrorIcon()
        }
    }

    /**
     * Delegates to the presenter with the current text of both fields.
     */
    fun isNewRIBOnEditing(): Boolean {
        return mPresenter.isOnEditing(mOwnerNameEditText.getText(), mIBANEditText.getText())
    }

    /**
     * Unlike the String overload, this one does not call stopLoading, so the overlay and the
     * loading button stay as they are.
     */
    override fun manageError(throwable: Throwable) {
        showErrorBar(throwable)
    }
    override fun manageError(message: String) {
        stopLoading()
        showErrorBar(message)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The toolbar title is set only when the host is a DrawerActivity.
        if (activity != null && activity is DrawerActivity) {
            (activity as DrawerActivity).setToolbarTitle(resources.getString(R.string.manual_payment_screen_name))
        }
    }

    /**
     * Hides the overlay and switches the button to its check state. Under DrawerActivity it then
     * moves on with the response, which may be null.
     */
    override fun onAddSucceeded(response: BillingAddRIBResponse?) {
        mOverlayView.visibility = View.GONE
        validateButton.stopAnimationAndShowCheck()
        if (context is DrawerActivity) {
            (context as DrawerActivity).showLevyActivationFragment(response)
        }
    }

    /**
     * Both watchers edit the Editable in place, and such edits re-enter the same watcher, so each
     * branch below runs again on its own result.
     */
    private fun setUpIBANEditText() {
        (mIBANEditText.findViewById<View>(R.id.edtText) as EditText).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        (mIBANEditText.findViewById<View>(R.id.edtText) as EditText).addTextChangedListener(object : TextWatcher {
            private val space = ' '
            // Maximum number of IBAN characters without spaces. With a space after every four
            // characters, the shown text can reach 27 + 6 = 33, the limit used when typing.
            private val ribCharNumber = 27
            private var pasted = false
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Any change that inserts more than one character at once counts as a paste,
                // including a setText on this EditText. Single keystrokes and deletions take the
                // typing path.
                pasted = if (after > 1) {
                    //The text is pasted -> we must make a special treatment
                    true
                } else {
                    false
                }
            }

            override fun afterTextChanged(s: Editable) {
                if (pasted) {

                    //If the text was pasted
                    var unformatted = s.toString().replace(" ", "")
                    // Only spaces are stripped before this cut, so other pasted characters are
                    // kept; the result is then cut to 27.
                    if (unformatted.length > ribCharNumber) {
                        //If the pasted text length is superior to 27, keep only the first 27 characters
                        unformatted = unformatted.substring(0, ribCharNumber)
                    }
                    var formatted = unformatted
                    // Spaces go in at index 4 and then every 5. ABCDEFGHIJ becomes ABCD EFGHIJ at
                    // i=4, then ABCD EFGH IJ at i=9, and i=14 ends the loop; 27 characters end up
                    // as 33.
                    var i = 4
                    while (i < formatted.length) {
                        //Adding space every four letters
                        formatted = StringBuilder(formatted).insert(i, " ").toString()
                        i += 5
                    }
                    // The watcher is detached around setText so the reformatted text is not
                    // handled as another paste; the cursor is then moved to the end.
                    mIBANEditText.findViewById<EditText>(R.id.edtText)!!.removeTextChangedListener(this)
                    mIBANEditText.findViewById<EditText>(R.id.edtText)!!.setText(formatted)
                    mIBANEditText.findViewById<EditText>(R.id.edtText)!!.setSelection(formatted.length)
                    mIBANEditText.findViewById<EditText>(R.id.edtText)!!.addTextChangedListener(this)
                } else {
                    //If the user types text
                    val length = s.length
                    // Removes the last character when the text exceeds 33 or when that character
                    // is not a letter or digit. This also strips the trailing space left by a
                    // backspace: ABCD E becomes ABCD with a trailing space, then ABCD.
                    if (s.length > ribCharNumber + 6 || 0 < length && !Character.isLetterOrDigit(s[length - 1])) {
                        s.delete(length - 1, length)
                    }
                    // After that, if the length is a multiple of 5 and the text ends in a space,
                    // the space is removed too.
                    if (s.length > 0 && s.length % 5 == 0) {
                        //Prevents from adding space once the user enters an erroneous character like #, etc
                        val c = s[s.length - 1]
                        if (space == c) {
                            s.delete(s.length - 1, s.length)
                        }
                    }
                    // A letter or digit landing at position 5, 10, 15 and so on gets a space
                    // inserted before it: typing E after ABCD gives ABCD E.
                    if (s.length > 0 && s.length % 5 == 0 && Character.isLetterOrDigit(s[s.length - 1])) {
                        s.insert(s.length - 1, space.toString())
                    }
                }
            }
        })
        //Disable lowercases
        (mIBANEditText.findViewById<View>(R.id.edtText) as EditText).filters = arrayOf<InputFilter>(InputFilter.AllCaps())
        (mOwnerNameEditText.findViewById<View>(R.id.edtText) as EditText).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                val stringLength = s.length
                // Only the last character is checked, so a disallowed character inside a
                // multi-character paste stays.
                if (stringLength > 0 && mPresenter.isNotAllowedCharForHolder(s[stringLength - 1])) {
                    s.delete(stringLength - 1, stringLength)
                }
            }
        })
    }

    private fun showInfoDialog() {
        // Does nothing if the popup was not created; the window parameters are applied after show.
        mAlertDialog?.let {
            it.show()
            it.window?.apply {
                ParamMapHelper.applyToWindow(0, this)
            }
        }
    }

    private fun showScanSuccessAlertDialog() {
        // Builds a new dialog on every call.
        val alertDialog = GenericPictureAndButtonAlertDialog(context, R.drawable.ic_alerte, R.string.add_rib_scanning_success_popup_title, R.string.add_rib_scanning_success_popup_subtitle, 0).create()
        alertDialog.show()
        alertDialog.window?.apply {
            ParamMapHelper.applyToWindow(0, this)
        }
    }

    private fun showScanFailureAlertDialog() {
        val dialog = Generic2ButtonsAlertDialog(context,
                R.drawable.ic_close_small,
                R.string.add_rib_scanning_failure_popup_title, R.string.add_rib_scanning_failure_popup_subtitle, R.string.try_again_message,
                R.string.add_rib_scanning_failure_popup_exit,
                R.color.PrimaryLightColor)
        val c = dialog!!.create()
        c.show()
        c.window?.apply {
            ParamMapHelper.applyToWindow(0, this)
        }
        // The first listener dismisses the dialog and, under DrawerActivity, reopens the scan
        // screen; the second listener only dismisses.
        dialog.setUpListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                c.dismiss()
                if (context is DrawerActivity) {
                    (context as DrawerActivity).showScanRIBFragment(this@AddRIBFragment)
                }

            }
        }, DismissAlertClickListener(c))
    }

    override fun onWithdrawalViewClick() {
        // Hides the keyboard before opening the self-levy service details.
        KeyboardHelper.hideKeyboard(context)
        (context as DrawerActivity).showMyServiceDetailsFragment("self levy")
    }

    fun populateHeaderView() {
        val title = getString(R.string.my_services_details_title_self_levy)
        val subtitle = getString(R.string.add_rib_simplify_settlements)
        // Registers this fragment as the banner's click listener, which leads to
        // onWithdrawalViewClick.
        mActivationWithdrawalView.setComponents(title, subtitle, this)
    }

    override fun scanFinishedWithSuccess(holder: String, iban: String) {
        // If this fragment is paused when this runs, onResume later overwrites these values with
        // the snapshot.
        mIBANEditText.text = iban
        mOwnerNameEditText.text = holder
        showScanSuccessAlertDialog()
    }

    override fun scanFinishedWithFailure(error: ScanningError, holder: String, iban: String) {
        // With only an IBAN, the IBAN is filled, the holder is cleared and the holder's icon is
        // refreshed; only a holder is the mirror case. When both are present, the holder branch
        // runs second, so only the holder survives and the IBAN is cleared. When both are empty,
        // both error icons are refreshed.
        if (iban.isNotEmpty()) {
            mIBANEditText.text = iban
            mOwnerNameEditText.setText("")
        } else {
            mIBANEditText.setForceDisplayError(false)
            mIBANEditText.showOrHideErrorIcon()
        }
        if (holder.isNotEmpty()) {
            mOwnerNameEditText.text = holder
            mIBANEditText.setText("")
        } else {
            mOwnerNameEditText.setForceDisplayError(false)
            mOwnerNameEditText.showOrHideErrorIcon()
        }


        // A lone IBAN still gets the success dialog, while a lone holder or a full failure gets
        // the retry dialog.
        when (error) {
            ScanningError.JUST_HOLDER, ScanningError.FAIL -> showScanFailureAlertDialog()
            ScanningError.JUST_IBAN -> showScanSuccessAlertDialog()
        }
    }

    override fun startLoading() {
        validateButton.setLoadingMode()
        mOverlayView.visibility = View.VISIBLE
    }

    override fun stopLoading() {
        // Restores the title from the button's current text rather than from the string set in
        // onViewCreated.
        validateButton.setTitleMode(validateButton.text())
        mOverlayView.visibility = View.GONE
    }

    override fun onDestroyView() {
        // Dismisses the info popup before the view goes away, so the popup does not outlive it.
        mAlertDialog?.dismiss()
        super.onDestroyView()
    }
}
