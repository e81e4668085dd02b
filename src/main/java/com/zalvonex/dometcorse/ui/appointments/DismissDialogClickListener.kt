/*
 * A click listener that only closes the dialog it was given, used for a dialog's dismiss button.
 */
package com.zalvonex.dometcorse.ui.appointments

import android.app.AlertDialog
import android.view.View

internal class DismissDialogClickListener : View.OnClickListener {
    private val dialog: AlertDialog

    internal constructor(dialog: AlertDialog) {
        this.dialog = dialog
    }

    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
