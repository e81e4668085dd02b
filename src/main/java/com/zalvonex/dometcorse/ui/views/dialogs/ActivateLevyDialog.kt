/*
 * Shows a dialog from the activate_levy_dialog layout whose activate button, once
 * setUpActivateListener is called, forwards taps to the caller's OnClickListner through the
 * CallbackClickListener adapter.
 */
package com.zalvonex.dometcorse.ui.views.dialogs

import android.content.Context
import android.view.View
import android.widget.TextView
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericAlertDialogBase

class ActivateLevyDialog (context: Context): GenericAlertDialogBase(context) {
    /**
     * Keeps the inflated layout so setUpActivateListener can look the button up after
     * construction.
     */
    lateinit var mView: View

    interface OnClickListner {
        fun onClick()
    }


    private class CallbackClickListener(private val listener: ActivateLevyDialog.OnClickListner) :
        View.OnClickListener {
        override fun onClick(v: View) {
            listener.onClick()
        }
    }

    init {
        inflateLayout(context, R.layout.activate_levy_dialog)
        bindViews(dialogLayout)
        mView = dialogLayout
        setView(dialogLayout)

    }

    fun setUpActivateListener(callback: OnClickListner) {
        // Throws NullPointerException if the layout has no activate_button; a second call replaces
        // the earlier listener.
        val button = mView.findViewById<TextView>(R.id.activate_button)!!
        button.setOnClickListener (CallbackClickListener(callback))
    }
}
