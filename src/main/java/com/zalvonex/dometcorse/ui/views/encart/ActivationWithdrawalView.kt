/*
 * Shows a title and a subtitle followed by an underlined extra phrase, and passes taps on the
 * subtitle to a listener the caller supplies. The layout is inflated in init, so both text views
 * exist before setComponents is called.
 */
package com.zalvonex.dometcorse.ui.views.encart

import android.content.Context
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalvonex.dometcorse.R
import kotlin.jvm.JvmOverloads

class ActivationWithdrawalView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val mTitleView: TextView
    private val mSubTitleView: TextView

    init {
        inflate(context, R.layout.view_activation_withdrawal, this)
        // The double-bang makes construction fail if the layout lacks these ids.
        mTitleView = findViewById(R.id.text_encart_bleu_title)!!
        mSubTitleView = findViewById(R.id.text_encart_bleu_subtitle)!!
    }

    fun setComponents(title:String, subtitle: String,
                      clickListener: OnWithdrawalViewClickListenerInterface) {
        mTitleView.text = title
        val textView1 = SpannableString(subtitle)

        val textView2 = "${context.getString(R.string.add_rib_simplify_know_more)}"
        val textView2_txt = SpannableString(textView2)

        textView2_txt.setSpan(UnderlineSpan(), 0, textView2.length, 0)

        // Joins the subtitle, a space and the underlined string, keeping the span.
        val textView = TextUtils.concat(textView1," ",textView2_txt)
        mSubTitleView.setText(textView)
        // The whole subtitle view is clickable, and calling this again replaces the listener.
        mSubTitleView.setOnClickListener(WithdrawalViewClickListener(clickListener))
    }
}
