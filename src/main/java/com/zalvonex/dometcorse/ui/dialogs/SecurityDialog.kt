/*
 * A password confirmation dialog built on GenericAlertDialogBase. Its init block inflates the
 * security_dialog layout, binds the base views, looks up its own buttons, loader, label, error
 * text, overlay and password field, and then sets the texts. Callers attach click handlers with
 * setUpListener, read the entry with getPasswordText, and wrap work in showLoadingMode and
 * stopLoading. Failures are reported through showError and feedbackEditText.
 */
package com.zalvonex.dometcorse.ui.dialogs

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericAlertDialogBase
import com.zalvonex.dometcorse.ui.views.customEditTextView.CustomEditText
import com.zalvonex.dometcorse.ui.views.customEditTextView.CustomPasswordEditText

class SecurityDialog(context: Context, title:String,description:String) : GenericAlertDialogBase(context) {
    private var validateButton : ConstraintLayout? = null
    private var cancelButton : ConstraintLayout? = null
    private var loader : ProgressBar? = null
    private var validateTextView : TextView? = null
    private var errorTextView : TextView? = null
    private var overlay : View? = null
    private var password : CustomPasswordEditText? = null

    init {
        inflateLayout(context,R.layout.security_dialog)
        bindViews(dialogLayout)
        this.validateButton = dialogLayout.findViewById(R.id.validate_button)
        this.cancelButton = dialogLayout.findViewById(R.id.cancel_button)
        this.loader = dialogLayout.findViewById(R.id.loader)
        this.validateTextView = dialogLayout.findViewById(R.id.validate_title)
        this.errorTextView = dialogLayout.findViewById(R.id.error_text)
        this.overlay = dialogLayout.findViewById(R.id.overlay_view)
        this.password = dialogLayout.findViewById(R.id.password)
        // Runs after the lookups so the override below finds validateTextView assigned and can set
        // the button label.
        setTextStrings(title,description)
        setView(dialogLayout)
    }

    override fun setTextStrings(title: String, description: String) {
        super.setTextStrings(title, description)
        validateTextView?.text = context.getText(R.string.valider)
    }
    /**
     * Sets the forced-error flag on the password field before refreshing its error icon, so the
     * refresh sees the new value.
     */
    fun feedbackEditText(withWebServiceError : Boolean){
        (password as CustomEditText?)?.setForceDisplayError(withWebServiceError)
        (password as CustomEditText?)?.showOrHideErrorIcon()
    }

    /**
     * Gives null when the password view was not found in the layout.
     */
    fun getPasswordText() = (password as CustomEditText?)?.text

    fun hideKeyboard()
    {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(password?.windowToken, 0)

    }

    /**
     * The first listener goes to the validate button and the second to the cancel button.
     */
    fun setUpListener(firstListener:View.OnClickListener,secondListener:View.OnClickListener)
    {
        validateButton?.setOnClickListener(firstListener)
        cancelButton?.setOnClickListener(secondListener)
    }

    /**
     * The message stays visible until stopLoading hides it.
     */
    fun showError(errorText: String) {
        errorTextView?.visibility = View.VISIBLE
        errorTextView?.text = errorText
    }

    fun showLoadingMode()
    {
        validateTextView?.visibility = View.GONE
        loader?.visibility = View.VISIBLE
        overlay?.visibility = View.VISIBLE
    }
    /**
     * This also hides the error text, so call showError after stopLoading, or the message
     * disappears straight away.
     */
    fun stopLoading()
    {
        validateTextView?.visibility = View.VISIBLE
        errorTextView?.visibility = View.GONE
        loader?.visibility = View.GONE
        overlay?.visibility = View.GONE
    }
}
