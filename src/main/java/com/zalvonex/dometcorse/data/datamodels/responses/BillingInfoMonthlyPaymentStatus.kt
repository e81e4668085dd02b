/*
 * Status code and text; the code names a MonthlyPaymentStatus constant.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

import java.io.Serializable

data class BillingInfoMonthlyPaymentStatus (
        var code: String = "",
        var text: String = ""
) : Serializable {
    fun getMonthlyPaymentStatus(): MonthlyPaymentStatus {
        // valueOf throws IllegalArgumentException when code matches no constant name.
        return MonthlyPaymentStatus.valueOf(code)
    }
}
