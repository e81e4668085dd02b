package com.zalvonex.dometcorse.data.datamodels.responses

data class BillingInfoMonthlyPaymentStatus (
        var code: String = "",
        var text: String = ""
) {
    fun getMonthlyPaymentStatus(): MonthlyPaymentStatus {
        // Throws IllegalArgumentException unless code exactly names a MonthlyPaymentStatus
        // constant.
        return MonthlyPaymentStatus.valueOf(code)
    }
}
