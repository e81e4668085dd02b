/*
 * A single string resource id, defaulting to R.string.invoices_payments_gonna_pay.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.model

import com.zalvonex.dometcorse.R

data class PaymentsGonnaPayModel (var text:Int = R.string.invoices_payments_gonna_pay)
