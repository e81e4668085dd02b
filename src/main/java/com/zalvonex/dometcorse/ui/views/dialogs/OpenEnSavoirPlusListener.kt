/*
 * Opens the fingerprint explanation dialog when the activation dialog's description is tapped, and
 * wires its OK button to dismiss that same popup.
 */
package com.zalvonex.dometcorse.ui.views.dialogs

import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.view.View

internal class OpenEnSavoirPlusListener(private val dialog: ActivateBiometricAuthenticationDialog) :
    View.OnClickListener {

    override fun onClick(view: View) {
        // A new dialog is built on every tap.
        val alert = BiometricEnSavoirPlusDialog(dialog.mContext)
        val popup = alert.create()
        popup.show()
        // Color 0 is fully transparent, replacing the window's default background.
        popup.window?.setBackgroundDrawable(ColorDrawable(0))
        alert.setUpJaiComprisListener(DismissClickListener(popup))
    }

    private class DismissClickListener(private val dialog: AlertDialog) :
        View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }
}
