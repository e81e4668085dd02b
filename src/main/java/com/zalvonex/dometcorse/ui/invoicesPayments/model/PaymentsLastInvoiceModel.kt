/*
 * Resource ids for the last-invoice row, defaulting to my_last_bill_text, download and ic_download
 * respectively.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.model

import com.zalvonex.dometcorse.R

data class PaymentsLastInvoiceModel(var mainText :Int = R.string.my_last_bill_text, var secondText:Int = R.string.download,
                                    var icon :Int= R.drawable.ic_download )
