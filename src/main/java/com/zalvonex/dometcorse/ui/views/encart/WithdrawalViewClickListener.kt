/*
 * Adapts View.OnClickListener to OnWithdrawalViewClickListenerInterface, ignoring which view was
 * clicked and calling onWithdrawalViewClick.
 */
package com.zalvonex.dometcorse.ui.views.encart

import android.view.View

internal class WithdrawalViewClickListener(private val clickListener: OnWithdrawalViewClickListenerInterface) : View.OnClickListener {

    override fun onClick(view: View) {
        clickListener.onWithdrawalViewClick()
    }
}
