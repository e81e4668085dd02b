/*
 * Holds the label and status strings that name optional services. It builds the e-facture entry as
 * an OptionalService, either from a status string or from the status DrawerHelper reads for a
 * Context.
 */
package com.zalvonex.dometcorse.helpers.services

import android.content.Context

import com.zalvonex.dometcorse.data.datamodels.responses.OptionalService
import com.zalvonex.dometcorse.data.datamodels.responses.OptionalServiceStatus
import com.zalvonex.dometcorse.helpers.DrawerHelper

class ServicesHelper {
    companion object {
        const val SERVICE_RELEVE_CONFIANCE = "relevé confiance"
        const val SERVICE_E_QUILIBRE = "e.quilibre"
        const val SERVICE_SELF_LEVY = "self levy"
        const val SERVICE_RELEVE_CONFIANCE_SMS = "relevé confiance sms"
        const val SERVICE_E_FACTURE = "e-facture"

        //Service Status
        const val ON_GOING_STATUS = "en_cours"
        const val SUBSCRIBED_STATUS = "souscrit"
        const val ELIGIBLE_STATUS = "eligible"

        const val PAYMENT_MODE = "mode de paiement"
        const val WITHDRAWAL_VALUE = "prélèvement"


        //E-facture
        fun getEfactureOptionalService(context: Context): OptionalService {
            // Reads the stored subscription status for this context and hands it to the String
            // overload below.
            val status = DrawerHelper.getEfactureSouscriptionStatut(context)
            return getEfactureOptionalService(status)
        }

        /**
         * The status string is used as the code and, with its first letter upper-cased, as the
         * display text: "souscrit" gives text "Souscrit" and code "souscrit". The id is null, and
         * the label and name are fixed.
         */
        fun getEfactureOptionalService(status: String): OptionalService {
            return OptionalService(
                id = null,
                label = SERVICE_E_FACTURE,
                name = "FACELEC",
                status = OptionalServiceStatus(
                    text = status.capitalize(),
                    code = status
                )
            )
        }
    }
}
