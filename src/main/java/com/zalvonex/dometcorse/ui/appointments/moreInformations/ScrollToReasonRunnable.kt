/*
 * Scrolls the fragment's scroll view so its vertical offset equals the reason field's bottom
 * coordinate. It reaches the fragment through the listener that scheduled it.
 */
package com.zalvonex.dometcorse.ui.appointments.moreInformations

import android.view.View
import android.widget.ScrollView
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.ui.views.customEditTextView.MultiLineEditText

internal class ScrollToReasonRunnable constructor(scrollView: ScrollView, listener: ReasonFocusListener) : Runnable {

    private val scrollView: ScrollView = scrollView

    private val listener: ReasonFocusListener = listener

    public override fun run() {
        scrollView.post(Runnable {
            // scroll down to the bottom of the reason field
            val reasonEditText: View? = listener.fragment.view?.findViewById<MultiLineEditText>(R.id.reasonEditText)
            // A missing reason view gives 0, which scrolls back to the top.
            val top = reasonEditText?.bottom ?: 0

            scrollView.scrollTo(0, top)
        })
    }
}
