/*
 * Response for an added RIB: iban and titulaire are nullable, id is required.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

import java.io.Serializable

data class BillingAddRIBResponse(
        var iban: String?,
        var id: String,
        var titulaire: String?
) : BaseErrorResponse(), Serializable
