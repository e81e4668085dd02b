/*
 * Client roles that BillingInfoResponse.getClientRole maps from exactly matching strings.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

enum class CLIENT_ROLE {
    PAYEUR, TITULAIRE, TITULAIRE_PAYEUR
}
