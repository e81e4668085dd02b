/*
 * Callback run when the subtitle of ActivationWithdrawalView is tapped.
 */
package com.zalvonex.dometcorse.ui.views.encart

interface OnWithdrawalViewClickListenerInterface{
    fun onWithdrawalViewClick()
}
