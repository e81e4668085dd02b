/*
 * Row with a first text, a middle text and an icon. Clicking anywhere on the row reports
 * onDownloadBillClicked, and the click listener is attached when the middle text is bound.
 */
package com.zalvonex.dometcorse.ui.adapters4MVP.viewHolders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.ui.invoicesPayments.OnItemClickListener

class Payment2TextsIconViewHolder(itemView: View, private val listener: OnItemClickListener) : BaseViewHolder(itemView) {

    private lateinit var middleText: TextView

    override fun text(text: String?) {
        (itemView.findViewById<View>(R.id.text_first_text) as TextView).text = text
    }

    override fun text(textId: Int) {
        if (textId != 0) {
            text(itemView.context.getString(textId))
        }
    }

    /**
     * textColor is ignored here; only the Int overload applies a color.
     */
    override fun textAndItsColor(text: String?, textColor: Int) {
        middleText = itemView.findViewById<View>(R.id.text_download) as TextView
        middleText.text = text
        itemView.setOnClickListener(this)
    }

    override fun textAndItsColor(text: Int, textColor: Int) {
        val context = itemView.context
        if (text != 0) {
            textAndItsColor(context.getString(text))
        }
        // Uses middleText, which only the String overload assigns, so a text must have been bound
        // first.
        if (textColor != 0) {
            middleText.setTextColor(ContextCompat.getColor(context, textColor))
        }
    }

    /**
     * No 0 check here, unlike the header holder.
     */
    override fun icon(icon: Int) {
        (itemView.findViewById<View>(R.id.image_download) as ImageView).setImageResource(icon)
    }

    override fun onClick(view: View?) {
        listener.onDownloadBillClicked()
    }
}
