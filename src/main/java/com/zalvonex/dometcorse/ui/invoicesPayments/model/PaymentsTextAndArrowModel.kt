/*
 * Pairs a row's Int start text with a required wallet state.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.model

import com.zalvonex.dometcorse.ui.invoicesPayments.PaymentsModelHelper

data class PaymentsTextAndArrowModel(var startText: Int, var status: PaymentsModelHelper.PaymentWalletState)
