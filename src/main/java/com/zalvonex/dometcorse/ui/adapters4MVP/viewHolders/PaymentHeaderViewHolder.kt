/*
 * Header row showing a title, an icon, an optional secondary text and a formatted euro amount.
 * Only text(Int), textAndItsColor and icon come through the interface; the amount arrives through
 * the extra text(PaymentsAmountModel) overload, which builds a styled string via getAmount. Clicks
 * are not handled.
 */
package com.zalvonex.dometcorse.ui.adapters4MVP.viewHolders

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.helpers.FontsHelper
import com.zalvonex.dometcorse.helpers.StringHelper
import com.zalvonex.dometcorse.monitoring.analytics.CrashesLogger
import com.zalvonex.dometcorse.ui.invoicesPayments.model.PaymentsAmountModel

class PaymentHeaderViewHolder(itemView: View): BaseViewHolder(itemView) {

    /**
     * The String title overload is a no-op; titles come only as resource ids.
     */
    override fun text(text: String?) {}

    override fun text(textId: Int) {
        val title = itemView.findViewById<TextView>(R.id.text_first_text)!!
        if (textId != 0) {
            // getText keeps any styling in the resource, unlike getString.
            title.setText(itemView.context.getText(textId))
        }
    }

    override fun textAndItsColor(text: String?, textColor: Int) {
        val miscellaneousText = itemView.findViewById<TextView>(R.id.text_miscellaneous)!!
        if (!TextUtils.isEmpty(text)) {
            miscellaneousText.visibility = View.VISIBLE
            miscellaneousText.text = text
        } else {
            // INVISIBLE keeps the row's space, whereas a missing amount uses GONE.
            miscellaneousText.visibility = View.INVISIBLE
        }
        if (textColor != 0) {
            miscellaneousText.setTextColor(ContextCompat.getColor(itemView.context, textColor))
        }
    }

    override fun textAndItsColor(text: Int, textColor: Int) {
        // An id of 0 becomes an empty string, which hides the text.
        val text = if (text != 0) itemView.context.getString(text) else ""
        textAndItsColor(text, textColor)
    }

    /**
     * Specific method
     */
    fun text(amountModel: PaymentsAmountModel) {
        val amountTextView = itemView.findViewById<TextView>(R.id.text_amount)!!
        // A null amount gives a null string, so the view is hidden and an error is logged.
        if (!TextUtils.isEmpty(amountModel.amount?.toString())) {
            amountTextView.visibility = View.VISIBLE
            amountTextView.text = amountModel.amount?.let { getAmount(it.toDouble(), amountModel.extraSign) }
        } else {
            amountTextView.visibility = View.GONE
            CrashesLogger.logUnexpectedError(Throwable("UNEXPECTED_ERROR"))
        }
    }

    private fun getAmount(myDouble: Double, extraSign:String?): CharSequence? {
        try {
            val context = itemView.context
            var sign = if(!TextUtils.isEmpty(extraSign)) "$extraSign " else ""
            // Example: 12.5 with extraSign "-" gives "- 12.50 €"; the replace turns a locale comma
            // decimal into a dot.
            val amountString = sign + String.format("%.2f", myDouble).replace(",",".")+" €"
            // Truncates toward zero, so 12.5 gives "12", the part passed on for styling.
            val amountBigDigits = myDouble.toInt().toString()
            val mainColor=ContextCompat.getColor(context, R.color.PrimaryColor)
            val fontStyle=FontsHelper.getRobotoBold(context)!!.style
            return StringHelper.styleAStringPart(amountString,amountBigDigits,mainColor,1.2f,fontStyle)
        }catch (e:NumberFormatException){}
        return null
    }

    override fun icon(icon: Int) {
        if (icon != 0) {
            (itemView.findViewById<View>(R.id.image_header) as ImageView).setImageResource(icon)
        }
    }


    override fun onClick(view: View?) {}


}
