/*
 * Serializable invoice list with an optional date for the next invoice.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

import java.io.Serializable

data class BillingInfoInvoices(
        var dateNextInvoice : String?,
        var list: List<Facture>
) : Serializable
