/*
 * Header row data: icon and title resource ids, an optional amount, a literal second text, and its
 * colour, which defaults to 0.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.model

data class PaymentsHeaderModel(var icon:Int,var mainTitle: Int, var amountModel:PaymentsAmountModel?,
                               var secondText : String,var secondTextColor: Int = 0)
