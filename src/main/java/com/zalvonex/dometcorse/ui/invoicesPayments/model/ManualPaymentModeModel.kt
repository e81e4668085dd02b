/*
 * Holds the drawable and string resource ids for one payment mode row.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.model

data class ManualPaymentModeModel(var image : Int,var mainTitle:Int,var subTitle:Int)
