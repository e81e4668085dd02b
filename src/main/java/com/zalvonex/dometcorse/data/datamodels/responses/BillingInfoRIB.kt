/*
 * Serializable bank-account entry pairing an IBAN and its holder with an active flag.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

import java.io.Serializable

data class BillingInfoRIB(var id: String?,
                          var titulaire: String?,
                          var iban: String?,
                          var active: Boolean): Serializable
