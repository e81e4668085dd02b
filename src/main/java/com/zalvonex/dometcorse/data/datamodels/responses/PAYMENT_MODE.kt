/*
 * Payment mode constants with no label text attached.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

enum class PAYMENT_MODE {
    AUTOMATIC_LEVY,
    MANUAL,
    MONTHLY_LEVY
}
