/*
 * When the reason field gains focus, waits 500 ms and then runs a scroll toward that field. Losing
 * focus, or a missing scroll view, schedules nothing.
 */
package com.zalvonex.dometcorse.ui.appointments.moreInformations

import android.os.Handler
import android.view.View
import android.widget.ScrollView
import com.zalvonex.dometcorse.R

internal class ReasonFocusListener(fragment: MoreInformationsFragment) : View.OnFocusChangeListener {

    var fragment: MoreInformationsFragment = fragment

    override public fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            fragment.view?.findViewById<ScrollView>(R.id.scroll_view)?.let {
                Handler().postDelayed(ScrollToReasonRunnable(it, this), 500L)
            }
        }
    }
}
