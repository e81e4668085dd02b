/*
 * Serializable billing item; efactureServiceCooked sits in the body, so equals, hashCode and copy
 * ignore it.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

import java.io.Serializable

 data class BillingInfoItem(
        var alert: Boolean,
        var amount: String?,
        var code: String,
        var dueDate: String?,
        var efactureService: Boolean
) : Serializable {
    var efactureServiceCooked: Boolean? = false
}
