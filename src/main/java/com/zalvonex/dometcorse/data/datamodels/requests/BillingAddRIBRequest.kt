/*
 * Bundles the private iban and titulaire strings, with value equality from the data class.
 */
package com.zalvonex.dometcorse.data.datamodels.requests

data class BillingAddRIBRequest(private var iban: String, private var titulaire: String)
