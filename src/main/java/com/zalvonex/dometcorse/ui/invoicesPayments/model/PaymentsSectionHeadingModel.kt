/*
 * Holds a section heading's drawable and string resource ids, each with a default.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.model

import com.zalvonex.dometcorse.R

class PaymentsSectionHeadingModel (private var icon: Int = R.drawable.ic_bill_sheet, private var text: Int = R.string.invoices_payments_all_about_my_invoices)
