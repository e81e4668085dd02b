/*
 * Two string resource ids for a row, plus optional literal text defaulting to null.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.model

data class Payments2MediumTextsModel(var startText:Int ,var endText:Int,
                                     var text:String? = null)
