/*
 * Aggregates a billing response and decodes the payment's raw role and mode strings into
 * CLIENT_ROLE and PAYMENT_MODE. The instance getters pass the nested payment fields to the
 * companion lookups, so a missing payment yields null instead of an exception.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

import java.io.Serializable

data class BillingInfoResponse(var monthlyPaymentStatus: BillingInfoMonthlyPaymentStatus?,
                               var invoices: BillingInfoInvoices?,
                               var payment: BillingInfoPayment?,
                               var status: BillingInfoItem) : BaseErrorResponse(), Serializable {

    fun getClientRole(): CLIENT_ROLE? {
        return Companion.getClientRole(payment?.clientRole)
    }

    fun getPaymentMode() : PAYMENT_MODE? {
        return Companion.getPaymentMode(payment?.mode)
    }

    companion object {
        fun getClientRole(role: String?): CLIENT_ROLE? {
            // The match is exact and case-sensitive; any other text, including null, gives null.
            return when (role) {
                "PAYEUR" -> CLIENT_ROLE.PAYEUR
                "TITULAIRE_PAYEUR" -> CLIENT_ROLE.TITULAIRE_PAYEUR
                "TITULAIRE" -> CLIENT_ROLE.TITULAIRE
                else -> null
            }
        }

        fun getPaymentMode(mode: String?) : PAYMENT_MODE? {
            // Matches the accented French labels exactly, e.g. "Prélèvement" gives AUTOMATIC_LEVY
            // while "Prelevement" gives null.
            return when (mode) {
                "Manuel" -> PAYMENT_MODE.MANUAL
                "Prélèvement" -> PAYMENT_MODE.AUTOMATIC_LEVY
                "Mensualisé" -> PAYMENT_MODE.MONTHLY_LEVY
                else -> null
            }

        }
    }
}
