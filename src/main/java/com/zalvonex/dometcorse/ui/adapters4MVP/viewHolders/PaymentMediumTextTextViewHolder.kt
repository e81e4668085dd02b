/*
 * Row with a left text and a right-side text whose color can be set from a resource; the presenter
 * may add padding when a rounded button follows.
 */
package com.zalvonex.dometcorse.ui.adapters4MVP.viewHolders

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.utils.UiUtils

class PaymentMediumTextTextViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private lateinit var rightSideText: TextView

    override fun text(text: String?) {
        (itemView.findViewById<View>(R.id.text_first_text) as TextView).text = text
    }

    override fun text(textId: Int) {
        if (textId != 0) {
            text(itemView.context.getString(textId))
        }
    }

    override fun textAndItsColor(text: String?, textColor: Int) {
        rightSideText = itemView.findViewById<View>(R.id.text_right_side) as TextView
        rightSideText.text = text
    }

    override fun textAndItsColor(text: Int, textColor: Int) {
        val context = itemView.context
        if (text != 0) {
            textAndItsColor(context.getString(text))
        }
        // Uses rightSideText, assigned only by the String overload, so a text must have been bound
        // first.
        if (textColor != 0) {
            rightSideText.setTextColor(ContextCompat.getColor(context, textColor))
        }
    }

    override fun icon(icon: Int) {}


    override fun onClick(view: View?) {}

    fun adjustLayoutTopPadding() {
        // setPadding order is left, top, right, bottom, so this sets 10 dp at the bottom and zero
        // elsewhere.
        this.itemView.setPadding(0,0,0, UiUtils.convertDpToPx(itemView.context,10))
    }
}
