/*
 * Holds a client's payment settings as raw strings and converts frequency and mode to enum
 * constants on demand with valueOf.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

import java.io.Serializable

data class BillingInfoPayment(var clientAccountRef: String?,
                              var frequency: String?,
                              var mode: String,
                              var clientRole: String?,
                              var ribs: MutableList<BillingInfoRIB>?): Serializable {
    /**
     * Yields null when frequency is null; an unmatched name makes valueOf throw
     * IllegalArgumentException.
     */
    fun getaFrequency() =  frequency?.let {  Frequency.valueOf(it) }
    fun getPaymentMode() = PaymentMode.valueOf(mode)
}
