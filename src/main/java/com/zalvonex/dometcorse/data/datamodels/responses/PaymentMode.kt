/*
 * Payment modes, each paired with its French display label in mode.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

enum class PaymentMode(val mode : String) {
    automaticLevy("Prélèvement"),
    manual("Manuel"),
    monthlyLevy("Mensualisé");
}
