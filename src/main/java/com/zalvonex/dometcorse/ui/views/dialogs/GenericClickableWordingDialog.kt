/*
 * Builds a dialog from a caller-supplied icon, title, description and a styled Spanned for a
 * clickable line, setting all of them during construction; the click action is attached afterwards
 * with setUpListener.
 */
package com.zalvonex.dometcorse.ui.views.dialogs

import android.content.Context
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericAlertDialogBase

class GenericClickableWordingDialog (context: Context,
                                     @DrawableRes icon: Int,
                                     titleText: String,
                                     descriptionText: String,
                                     clickableText: Spanned):
    GenericAlertDialogBase(context) {

    private lateinit var image: ImageView
    private lateinit var mClickableTextView: TextView

    init {
        inflateLayout(context, R.layout.generic_dialog_clickable_wording)
        bindViews(dialogLayout)
        image = dialogLayout.findViewById(R.id.image)!!
        mClickableTextView = dialogLayout.findViewById(R.id.button_wording_redirection)!!
        setTextStrings(titleText, descriptionText)
        initButtonTexts(icon, clickableText)
        setView(dialogLayout)
    }

    private fun initButtonTexts(icon: Int, clickableText: Spanned?) {
        // Zero is not a valid drawable id, so an icon of 0 keeps whatever image the layout
        // defines.
        if (icon != 0) {
            image.setImageResource(icon)

        }
        // A null text likewise leaves the layout's own wording in place.
        if (clickableText != null) {
            mClickableTextView.text = clickableText
        }
    }

    /**
     * The listener covers the whole text view, not individual spans inside the Spanned.
     */
    fun setUpListener(callback: View.OnClickListener) {
        val clickable = mClickableTextView
        clickable.setOnClickListener(callback)

    }
}
