/*
 * Formats a price as euros with two decimals, enlarging and bolding the integer digits.
 */
package com.zalvonex.dometcorse.utils.extensions

import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.widget.TextView
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

private val sSymbols = DecimalFormatSymbols(Locale.FRANCE)

fun TextView.setPriceText(priceText: Double) {
    // Sets the shared symbols' separator to a dot, which substringBefore later splits on.
    sSymbols.decimalSeparator='.'
    val format = DecimalFormat("0.00\u20ac")
    format.decimalFormatSymbols = sSymbols
    val s = format.format(priceText)
    val priceSpannable = SpannableString(s)
    // For 12.5 the text is "12.50€" and this is 2, so "12" is styled.
    val endIntegerIndex = s.substringBefore('.').length
    priceSpannable.setSpan(RelativeSizeSpan(1.5f), 0, endIntegerIndex, 0)
    priceSpannable.setSpan(StyleSpan(Typeface.BOLD), 0, endIntegerIndex, 0)
    text = priceSpannable
}
