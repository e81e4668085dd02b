/*
 * An optional amount paired with an optional extra sign string, both defaulting to null.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.model

data class PaymentsAmountModel(var amount: Double? = null ,var extraSign: String? = null)
