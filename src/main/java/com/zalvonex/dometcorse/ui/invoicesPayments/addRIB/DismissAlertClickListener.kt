/*
 * Click listener that only dismisses the dialog it was given; the scan failure dialog uses it for
 * its second button.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.addRIB

import android.app.AlertDialog
import android.view.View

internal class DismissAlertClickListener(private var dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
