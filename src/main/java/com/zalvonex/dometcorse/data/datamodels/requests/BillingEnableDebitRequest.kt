/*
 * Bundles the private idRib, contractId and refContrat strings, with value equality from the data
 * class.
 */
package com.zalvonex.dometcorse.data.datamodels.requests

data class BillingEnableDebitRequest constructor(private val idRib: String, private val contractId: String, private val refContrat: String) {
}
