/*
 * Debit-enable response with no payload beyond the inherited error field.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

class BillingEnableDebitResponse : BaseErrorResponse() {
}
