/*
 * Explains fingerprint activation in a dialog opened from the activation dialog's description
 * link. It fills its title, description and first heading from string resources at construction.
 * Its OK button stays inert until setUpJaiComprisListener supplies a listener, and that listener
 * must close the dialog itself if that is wanted.
 */
package com.zalvonex.dometcorse.ui.views.dialogs

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericAlertDialogBase

class BiometricEnSavoirPlusDialog (context: Context) : GenericAlertDialogBase(context) {

    private lateinit var okButton : ConstraintLayout
    private lateinit var firstTitle: TextView
    private val mContext: Context = context

    init {
        inflateLayout(context, R.layout.activate_biometric_en_savoir_plus_dialog)
        bindViews(dialogLayout)
        okButton = dialogLayout.findViewById(R.id.ok_button)!!
        firstTitle = dialogLayout.findViewById(R.id.first_title)!!

        titleView.text = mContext.getString(R.string.activate_fingerprint_en_savoir_plus_title)
        descriptionView.text = mContext.getString(R.string.activate_fingerprint_en_savoir_plus_description)
        // Reuses the link sentence from the activation dialog as this dialog's first heading.
        firstTitle.text = mContext.getString(R.string.activate_fingerprint_description_2)
        setView(dialogLayout)
    }

    fun setUpJaiComprisListener(callback: View.OnClickListener) {
        val button = okButton
        button.setOnClickListener(callback)
    }
}
