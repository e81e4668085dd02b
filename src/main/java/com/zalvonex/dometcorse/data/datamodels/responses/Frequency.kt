/*
 * Billing frequency values, each paired with the French label held in frequency.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

//Model for billing frequency
enum class Frequency(val frequency: String) {
    biMonthly("Bimestriel"),
    semesterly("Semestriel"),
    monthly("Mensuel"),
    annual("Annuelle")
}
