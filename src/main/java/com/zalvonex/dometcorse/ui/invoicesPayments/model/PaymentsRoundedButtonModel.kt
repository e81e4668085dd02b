/*
 * Pairs a rounded button's Int title with an optional wallet state, defaulting to null.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.model

import com.zalvonex.dometcorse.ui.invoicesPayments.PaymentsModelHelper

data class PaymentsRoundedButtonModel (var title: Int, var status: PaymentsModelHelper.PaymentWalletState? = null)
