/*
 * Turns one BillingInfoResponse into the ordered list of row models for the invoices and payments
 * screen. elementOfList matches response.status?.code against the companion's status codes and
 * calls one builder. Each builder adds a single header row (icon, title, optional amount, small
 * text, background color) and then appends the result of collectElements, whose PaymentWalletState
 * arguments switch optional rows on. collectElements also reads contract data through
 * AppDataManager, the payment mode and client role from the response, and a remote setting, and it
 * can write efactureServiceCooked back onto response.status. A code that matches no constant, or
 * is absent, is logged and yields null instead of a list.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments

import android.content.Context

import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.data.AppDataManager
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoResponse
import com.zalvonex.dometcorse.data.datamodels.responses.CLIENT_ROLE
import com.zalvonex.dometcorse.data.datamodels.responses.OfferType
import com.zalvonex.dometcorse.data.datamodels.responses.PAYMENT_MODE
import com.zalvonex.dometcorse.data.datamodels.responses.Status
import com.zalvonex.dometcorse.monitoring.analytics.CrashesLogger
import com.zalvonex.dometcorse.monitoring.remoteSettings.RemoteSettingsManager
import com.zalvonex.dometcorse.ui.invoicesPayments.model.Payments2MediumTextsModel
import com.zalvonex.dometcorse.ui.invoicesPayments.model.PaymentsAmountModel
import com.zalvonex.dometcorse.ui.invoicesPayments.model.PaymentsGonnaPayModel
import com.zalvonex.dometcorse.ui.invoicesPayments.model.PaymentsHeaderModel
import com.zalvonex.dometcorse.ui.invoicesPayments.model.PaymentsLastInvoiceModel
import com.zalvonex.dometcorse.ui.invoicesPayments.model.PaymentsRoundedButtonModel
import com.zalvonex.dometcorse.ui.invoicesPayments.model.PaymentsSectionHeadingModel
import com.zalvonex.dometcorse.ui.invoicesPayments.model.PaymentsTextAndArrowModel

import kotlin.math.abs

/**
 * 
 * Paiement
 * 
 * */
class PaymentsModelHelper(val context: Context, val response: BillingInfoResponse) {
    
    /**
     * The values play two roles. GONNA_PAY, DATE_PAYMENT, PAYMENT_RYTHME and E_FACTURE are passed
     * to collectElements to select optional rows. E_FACTURE, SELF_LEVY, HISTORIC_BILLS,
     * PAYMENT_MODE and MONTHLY_PAYMENT are stored inside the button and arrow row models built in
     * this class.
     */
    enum class PaymentWalletState {
        GONNA_PAY, E_FACTURE, DATE_PAYMENT, PAYMENT_RYTHME, SELF_LEVY, HISTORIC_BILLS, PAYMENT_MODE, MONTHLY_PAYMENT
    }

    /**
     * These are status codes compared with response.status?.code in elementOfList, and each of the
     * 34 constants has exactly one branch there. The prefix picks the builder family: MENSUALISE
     * goes to makeup builders, PRELEVE to uptake builders and NON_PRELEVE to notYetTake builders.
     * Every CESSATION code goes to a builder whose name ends in Stopped or Stopping. A new code
     * needs both a constant and a branch, or it falls into the logged else case.
     */
    companion object {

        const val PRELEVE_PAIEMENT_EN_COURS = "PRELEVE_PAIEMENT_EN_COURS"
        const val PRELEVE_CESSATION_PAIEMENT_EN_COURS = "PRELEVE_CESSATION_PAIEMENT_EN_COURS"
        const val PRELEVE_VIREMENT_A_VENIR = "PRELEVE_VIREMENT_A_VENIR"
        const val PRELEVE_CESSATION_VIREMENT_A_VENIR = "PRELEVE_CESSATION_VIREMENT_A_VENIR"
        const val PRELEVE_PRELEVEMENT_A_VENIR = "PRELEVE_PRELEVEMENT_A_VENIR"
        const val PRELEVE_CESSATION_PRELEVEMENT_A_VENIR = "PRELEVE_CESSATION_PRELEVEMENT_A_VENIR"
        const val PRELEVE_MONTANT_A_PAYER_ALERTE = "PRELEVE_MONTANT_A_PAYER_ALERTE"
        const val PRELEVE_CESSATION_MONTANT_A_PAYER_ALERTE = "PRELEVE_CESSATION_MONTANT_A_PAYER_ALERTE"
        const val PRELEVE_SITUATION_A_JOUR = "PRELEVE_SITUATION_A_JOUR"
        const val PRELEVE_CESSATION_SITUATION_A_JOUR = "PRELEVE_CESSATION_SITUATION_A_JOUR"
        const val NON_PRELEVE_MONTANT_A_PAYER_ALERTE = "NON_PRELEVE_MONTANT_A_PAYER_ALERTE"
        const val NON_PRELEVE_CESSATION_MONTANT_A_PAYER_ALERTE = "NON_PRELEVE_CESSATION_MONTANT_A_PAYER_ALERTE"
        const val NON_PRELEVE_MONTANT_A_PAYER = "NON_PRELEVE_MONTANT_A_PAYER"
        const val NON_PRELEVE_CESSATION_MONTANT_A_PAYER = "NON_PRELEVE_CESSATION_MONTANT_A_PAYER"
        const val NON_PRELEVE_MONTANT_A_PAYER_ALT = "NON_PRELEVE_MONTANT_A_PAYER_ALT"
        const val NON_PRELEVE_REMBOURSEMENT_A_VENIR = "NON_PRELEVE_REMBOURSEMENT_A_VENIR"
        const val NON_PRELEVE_CESSATION_REMBOURSEMENT_A_VENIR = "NON_PRELEVE_CESSATION_REMBOURSEMENT_A_VENIR"
        const val NON_PRELEVE_SOLDE_CREDITEUR = "NON_PRELEVE_SOLDE_CREDITEUR"
        const val NON_PRELEVE_SITUATION_A_JOUR = "NON_PRELEVE_SITUATION_A_JOUR"
        const val NON_PRELEVE_CESSATION_SITUATION_A_JOUR = "NON_PRELEVE_CESSATION_SITUATION_A_JOUR"
        const val NON_PRELEVE_PAIEMENT_EN_COURS = "NON_PRELEVE_PAIEMENT_EN_COURS"
        const val NON_PRELEVE_CESSATION_PAIEMENT_EN_COURS = "NON_PRELEVE_CESSATION_PAIEMENT_EN_COURS"
        const val MENSUALISE_VIREMENT_A_VENIR = "MENSUALISE_VIREMENT_A_VENIR"
        const val MENSUALISE_CESSATION_VIREMENT_A_VENIR = "MENSUALISE_CESSATION_VIREMENT_A_VENIR"
        const val MENSUALISE_PRELEVEMENT_A_VENIR = "MENSUALISE_PRELEVEMENT_A_VENIR"
        const val MENSUALISE_CESSATION_PRELEVEMENT_A_VENIR = "MENSUALISE_CESSATION_PRELEVEMENT_A_VENIR"
        const val MENSUALISE_MONTANT_A_PAYER_ALERTE = "MENSUALISE_MONTANT_A_PAYER_ALERTE"
        const val MENSUALISE_CESSATION_MONTANT_A_PAYER_ALERTE = "MENSUALISE_CESSATION_MONTANT_A_PAYER_ALERTE"
        const val MENSUALISE_CESSATION_SITUATION_A_JOUR = "MENSUALISE_CESSATION_SITUATION_A_JOUR"
        const val MENSUALISE_CESSATION_PAIEMENT_EN_COURS = "MENSUALISE_CESSATION_PAIEMENT_EN_COURS"
        const val MENSUALISE_PAIEMENT_EN_COURS = "MENSUALISE_PAIEMENT_EN_COURS"
        const val MENSUALISE_CESSATION_EN_COURS = "MENSUALISE_CESSATION_EN_COURS"
        const val MENSUALISE_MENSUALISATION_EN_COURS = "MENSUALISE_MENSUALISATION_EN_COURS"
        const val SITUATION_INDISPONIBLE = "SITUATION_INDISPONIBLE"

    }
    
    /**
     * Every builder calls this exactly once, as its first row. Headers without an amount pass
     * null, an empty small text and 0 as backgroundColor.
     */
    private fun elementHeader(iconDrawableId: Int, titleResId: Int, amount: PaymentsAmountModel?, smallText: String, backgroundColor: Int) : PaymentsHeaderModel {
        return PaymentsHeaderModel(iconDrawableId, titleResId, amount, smallText, backgroundColor)
    }
    
    private fun elementGonnaPay() : PaymentsGonnaPayModel {
        return PaymentsGonnaPayModel()
    }
    
    /**
     * The value comes from response.payment?.frequency and is only requested when PAYMENT_RYTHME
     * is passed to collectElements.
     */
    private fun elementBillingRhythm(billingRhythm: String ?) : Payments2MediumTextsModel {
        return Payments2MediumTextsModel(R.string.invoices_payments_billing_rhythm, 0, billingRhythm)
    }
    
    private fun elementUpcomingInvoice(upcomingInvoiceDate: String?) : Payments2MediumTextsModel {
        return Payments2MediumTextsModel(R.string.invoices_payments_upcoming_invoice, 0, upcomingInvoiceDate)
    }

    /**
     * Built only from the monthly-payment condition at the end of collectElements, and it stores
     * MONTHLY_PAYMENT next to the label resource.
     */
    private fun elementMonthlyPaymentButton(): PaymentsRoundedButtonModel {
        return PaymentsRoundedButtonModel(R.string.invoices_payments_monthly_payment, PaymentWalletState.MONTHLY_PAYMENT)
    }
    
    /**
     * Built only when the payment mode is MANUAL and the client role is not TITULAIRE.
     */
    private fun elementEnactSelfLevyButton() : PaymentsRoundedButtonModel {
        return PaymentsRoundedButtonModel(R.string.invoices_payments_enact_auto_payment, PaymentWalletState.SELF_LEVY)
    }
    
    /**
     * Built only when the E_FACTURE flag is passed, the current contract is ACTIF and the response
     * reports efactureService as false.
     */
    private fun elementChooseEFactureButton() : PaymentsRoundedButtonModel {
        return PaymentsRoundedButtonModel(R.string.invoices_payments_choose_e_facture, PaymentWalletState.E_FACTURE)
    }
    
    private fun elementInvoicesHistoric() : PaymentsTextAndArrowModel {
        return PaymentsTextAndArrowModel(R.string.invoices_payments_invoices_historic, PaymentWalletState.HISTORIC_BILLS)
    }
    
    /**
     * The return type is Any while the other arrow row returns its concrete model, so callers
     * cannot rely on a static type from this helper.
     */
    private fun elementMyPaymentMode() : Any {
        return PaymentsTextAndArrowModel(R.string.invoices_payments_my_payment_mode, PaymentWalletState.PAYMENT_MODE)
    }
    
    /**
     * Builds the rows shared by every builder, in a fixed order: the optional pay row, last
     * invoice, payment mode, section heading, invoice history, the optional upcoming invoice date,
     * the optional billing rhythm, then the e-facture, self-levy and monthly buttons. Only
     * GONNA_PAY, DATE_PAYMENT, PAYMENT_RYTHME and E_FACTURE are tested. With no arguments the list
     * still holds last invoice, heading and history. Example: calling it with PAYMENT_RYTHME for
     * an ACTIF contract in AUTOMATIC_LEVY mode, with the remote setting on and no TARIF_IEG offer,
     * gives last invoice, payment mode, heading, history, rhythm and the monthly button.
     */
    private fun collectElements(vararg paymentWalletStates: PaymentWalletState) : MutableList<Any> {
        
        // A fresh list is made on each call. Builders addAll it after their header, so the header
        // always stays first.
        val tmp = mutableListOf<Any>()
        
        // Each flag is only tested with contains, so passing a state twice has no extra effect,
        // and the argument order never changes the row order.
        if (paymentWalletStates.contains(PaymentWalletState.GONNA_PAY)) {
            tmp.add(elementGonnaPay())
        }
        
        // This row is unconditional. It is therefore second in every list from elementOfList, or
        // third when GONNA_PAY has added the pay row.
        tmp.add(PaymentsLastInvoiceModel())
        
        // The payment mode row needs the contract status code to be ACTIF. A missing contract or
        // status leaves the flag false, and the row is hidden.
        val contract = AppDataManager.getInstance(context).getCurrentContract()
        var flagStatusActif = false
        if (contract != null) {
            val status = contract.status
            if (status != null) {
                if (status.statusCode == Status.ACTIF) {
                    flagStatusActif = true
                }
            }
        }
        
        if (flagStatusActif) {
            tmp.add(elementMyPaymentMode())
        }
        
        // The heading and history rows are added for every status, whatever flags were passed.
        tmp.add(PaymentsSectionHeadingModel())
        tmp.add(elementInvoicesHistoric())
        
        if (paymentWalletStates.contains(PaymentWalletState.DATE_PAYMENT)) {
            // When invoices or dateNextInvoice is absent, the date is null and the row is still
            // added with that null.
            tmp.add(elementUpcomingInvoice(response.invoices?.dateNextInvoice))
        }
        
        if (paymentWalletStates.contains(PaymentWalletState.PAYMENT_RYTHME)) {
            // Like the date row, this row is added even when payment or frequency is absent and
            // the value is null.
            tmp.add(elementBillingRhythm(response.payment?.frequency))
        }
        
        // The current contract is fetched again here. The e-facture button needs all of these: the
        // E_FACTURE flag, a non-null status with code ACTIF, and efactureService false.
        val eFactureContract = AppDataManager.getInstance(context).getCurrentContract()
        if (eFactureContract != null) {
            val eFactureStatus = eFactureContract.status
            if (eFactureStatus != null && paymentWalletStates.contains(PaymentWalletState.E_FACTURE) && eFactureStatus.statusCode == Status.ACTIF) {
                // response.status is asserted with !!. Builders are reached only after
                // response.status?.code matched a constant in elementOfList, so status is non-null
                // on that path. Setting efactureServiceCooked changes the response object itself,
                // so the flag stays set on that response after the list is built.
                if (!response.status!!.efactureService) {
                    tmp.add(elementChooseEFactureButton())
                    response.status!!.efactureServiceCooked = true
                }
            }
        }
        
        // The self-levy button needs both conditions. For example, MANUAL with role TITULAIRE gets
        // no self-levy button and, through the second condition below, no monthly button either.
        if (response.getPaymentMode() == PAYMENT_MODE.MANUAL && response.getClientRole() != CLIENT_ROLE.TITULAIRE) {
            // Button to switch to automatic levy
            tmp.add(elementEnactSelfLevyButton())
        }

        // The monthly button is considered in AUTOMATIC_LEVY mode, or in the same MANUAL,
        // non-TITULAIRE case as above. In that manual case both buttons can appear, with self-levy
        // first.
        if (response.getPaymentMode() == PAYMENT_MODE.AUTOMATIC_LEVY || (response.getPaymentMode() == PAYMENT_MODE.MANUAL && response.getClientRole() != CLIENT_ROLE.TITULAIRE)) {
            // The offer type comes from the contract stored in preferences, not from
            // getCurrentContract. A missing contract or offer type leaves tmpCurrentOffer null,
            // which passes the check against TARIF_IEG.
            val tmpCurrentContract = AppDataManager.getInstance(context).getContractInfoFromPrefs()
            var tmpCurrentOffer : OfferType? = null
            if (tmpCurrentContract != null) {
                val contractOffertype = tmpCurrentContract.offerType
                if (contractOffertype != null) {
                    tmpCurrentOffer = contractOffertype.offerType
                }
            }

            // Both conditions must hold, so a false remote setting hides the button for every
            // offer.
            if (tmpCurrentOffer != OfferType.TARIF_IEG && RemoteSettingsManager.getInstance().getMensuPayment()) {
                // Monthly payment button
                tmp.add(elementMonthlyPaymentButton())
            }
        }
        
        return tmp
    }

    // -------- Mensu --------

    private fun makeupMonthlyOnGoingStopping() : List<Any> {
        // Header without an amount for MENSUALISE_CESSATION_EN_COURS, followed by the date and
        // e-facture rows.
        val tmp = mutableListOf<Any>()
        tmp.add(elementHeader(R.drawable.ic_monthly_withdrawal_off, R.string.invoices_payments_mensualisation_on_going_stopped, null, "", 0))
        tmp.addAll(collectElements(PaymentWalletState.DATE_PAYMENT, PaymentWalletState.E_FACTURE))
        return tmp
    }

    private fun makeupUpcomingPaymentStopped() : List<Any> {
        val tmp = mutableListOf<Any>()
        // amount is null when status or amount is absent. The amount model is still built with
        // that null, and the sign of the value is kept.
        val amount = response.status?.amount?.toDouble()
        val tmpAmount : PaymentsAmountModel? = PaymentsAmountModel(amount)
        // Kotlin string concatenation turns a null dueDate into the text "null", so the small text
        // then reads "Prélevé le null".
        tmp.add(elementHeader(R.drawable.ic_monthly_withdrawal, R.string.dashboard_paying_button_upcoming_payment_title, tmpAmount, "Prélevé le "+response.status?.dueDate, R.color.gray_hint_equilibre))
        // With no flags, only the baseline rows follow the header. This stopped variant drops the
        // date and e-facture rows that makeupUpcomingPayment requests.
        tmp.addAll(collectElements())
        return tmp
    }

    private fun makeupUpcomingPayment() : List<Any> {
        val tmp = mutableListOf<Any>()
        val amount = response.status?.amount?.toDouble()
        val tmpAmount : PaymentsAmountModel? = PaymentsAmountModel(amount)
        tmp.add(elementHeader(R.drawable.ic_monthly_withdrawal, R.string.dashboard_paying_button_upcoming_payment_title, tmpAmount, "Prélevé le "+response.status?.dueDate, R.color.gray_hint_equilibre))
        // Same header as the stopped variant, but this one also requests the upcoming invoice date
        // and the possible e-facture button.
        tmp.addAll(collectElements(PaymentWalletState.DATE_PAYMENT, PaymentWalletState.E_FACTURE))
        return tmp
    }

    private fun makeupWarningAboutAmountToPayStopped() : List<Any> {
        val tmp = mutableListOf<Any>()
        val amount = response.status?.amount?.toDouble()
        val tmpAmount : PaymentsAmountModel? = PaymentsAmountModel(amount)
        tmp.add(elementHeader(R.drawable.ic_bank_card_warning, R.string.invoices_payments_amount_to_pay_warning, tmpAmount, "Vous avez dépassé la date limite de paiement, merci de régulariser au plus tôt", R.color.orange))
        // GONNA_PAY places the pay row directly after the header, ahead of the last-invoice row.
        tmp.addAll(collectElements(PaymentWalletState.GONNA_PAY))
        return tmp
    }

    private fun makeupWarningAboutAmountToPay() : List<Any> {
        val tmp = mutableListOf<Any>()
        val amount = response.status?.amount?.toDouble()
        val tmpAmount : PaymentsAmountModel? = PaymentsAmountModel(amount)
        tmp.add(elementHeader(R.drawable.ic_bank_card_warning, R.string.invoices_payments_amount_to_pay_warning, tmpAmount, "Vous avez dépassé la date limite de paiement, merci de régulariser au plus tôt.", R.color.orange))
        // This non-stopped alert variant adds the date and e-facture flags on top of GONNA_PAY.
        tmp.addAll(collectElements(PaymentWalletState.GONNA_PAY, PaymentWalletState.DATE_PAYMENT, PaymentWalletState.E_FACTURE))
        return tmp
    }

    private fun makeupUpToDatedSituationStopped() : List<Any> {
        val tmp = mutableListOf<Any>()
        // Header with no amount, an empty small text and 0 color, followed by the baseline rows
        // only.
        tmp.add(elementHeader(R.drawable.ic_bank_card_validated, R.string.invoices_payments_uptodated_situation, null, "", 0))
        tmp.addAll(collectElements())
        return tmp
    }

    private fun makeupUpcomingTransactionStopped() : List<Any> {
        val tmp = mutableListOf<Any>()
        // abs removes the sign before the "+" prefix is attached. For example, -35.2 and 35.2 both
        // display as 35.2 with "+".
        val amount = response.status?.amount?.toDouble()?.let { abs(it) }
        val tmpAmount : PaymentsAmountModel? = PaymentsAmountModel(amount, "+")
        tmp.add(elementHeader(R.drawable.ic_bank_card_light_blue, R.string.invoices_payments_upcoming_transaction, tmpAmount, "À partir du "+response.status?.dueDate, R.color.gray_hint_equilibre))
        tmp.addAll(collectElements())
        return tmp
    }

    private fun makeupUnknownStatus() : List<Any> {
        val tmp = mutableListOf<Any>()
        // Used only for SITUATION_INDISPONIBLE. The header carries a fixed unavailability text,
        // and the rhythm and date rows follow without the e-facture button.
        tmp.add(elementHeader(R.drawable.ic_close_bigger, R.string.invoices_payments_error_maint_title, null, "Votre situation est momentanement indisponible.", R.color.PrimaryColor))
        tmp.addAll(collectElements(PaymentWalletState.PAYMENT_RYTHME, PaymentWalletState.DATE_PAYMENT))
        return tmp
    }

    private fun makeupMonthlyOngoingPaymentStopped() : List<Any> {
        val tmp = mutableListOf<Any>()
        // Same header as makeupMonthlyOnGoingPayment. The stopped code gets only the baseline
        // rows.
        tmp.add(elementHeader(R.drawable.ic_bank_card_on_going, R.string.invoices_payments_on_going_payment, null, "", 0))
        tmp.addAll(collectElements())
        return tmp
    }

    private fun makeupMonthlyOnGoingPayment() : List<Any> {
        val tmp = mutableListOf<Any>()
        tmp.add(elementHeader(R.drawable.ic_bank_card_on_going, R.string.invoices_payments_on_going_payment, null, "", 0))
        // The date row and the e-facture check follow the on-going payment header.
        tmp.addAll(collectElements(PaymentWalletState.DATE_PAYMENT, PaymentWalletState.E_FACTURE))
        return tmp
    }

    private fun makeupMakeMensualisationOngoing() : List<Any> {
        val tmp = mutableListOf<Any>()
        // Header for MENSUALISE_MENSUALISATION_EN_COURS, with no amount.
        tmp.add(elementHeader(R.drawable.ic_monthly_withdrawal, R.string.invoices_payments_mensualisation_on_going, null, "", 0))
        tmp.addAll(collectElements(PaymentWalletState.DATE_PAYMENT, PaymentWalletState.E_FACTURE))
        return tmp
    }

    private fun makeupUpcomingTransaction() : List<Any> {
        val tmp = mutableListOf<Any>()
        // The amount is handled like the stopped transaction variant: absolute value with a "+"
        // prefix and "À partir du" plus dueDate.
        val amount = response.status?.amount?.toDouble()?.let { abs(it) }
        val tmpAmount : PaymentsAmountModel? = PaymentsAmountModel(amount, "+")
        tmp.add(elementHeader(R.drawable.ic_bank_card_light_blue, R.string.invoices_payments_upcoming_transaction, tmpAmount, "À partir du "+response.status?.dueDate, R.color.gray_hint_equilibre))
        tmp.addAll(collectElements(PaymentWalletState.DATE_PAYMENT, PaymentWalletState.E_FACTURE))
        return tmp
    }

    // -------- Prelevement --------

    private fun uptakeUpcomingPaymentStopped() : List<Any> {
        // Every PRELEVE builder passes PAYMENT_RYTHME. The stopped ones pass it alone, or only
        // with GONNA_PAY, so they never show the date row or the e-facture button.
        val tmp = mutableListOf<Any>()
        val amount = response.status?.amount?.toDouble()
        val tmpAmount : PaymentsAmountModel? = PaymentsAmountModel(amount)
        tmp.add(elementHeader(R.drawable.ic_monthly_withdrawal, R.string.dashboard_paying_button_upcoming_payment_title, tmpAmount, "Prélevé le "+response.status?.dueDate, R.color.gray_hint_equilibre))
        tmp.addAll(collectElements(PaymentWalletState.PAYMENT_RYTHME))
        return tmp
    }

    private fun uptakeUpcomingPayment() : List<Any> {
        val tmp = mutableListOf<Any>()
        val amount = response.status?.amount?.toDouble()
        val tmpAmount : PaymentsAmountModel? = PaymentsAmountModel(amount)
        tmp.add(elementHeader(R.drawable.ic_monthly_withdrawal, R.string.dashboard_paying_button_upcoming_payment_title, tmpAmount, "Prélevé le "+response.status?.dueDate, R.color.gray_hint_equilibre))
        // The non-stopped PRELEVE builders add DATE_PAYMENT and E_FACTURE to the rhythm flag.
        tmp.addAll(collectElements(PaymentWalletState.DATE_PAYMENT, PaymentWalletState.PAYMENT_RYTHME, PaymentWalletState.E_FACTURE))
        return tmp
    }

    private fun uptakeWarningAboutAmountToPayStopped(): List<Any> {
        val tmp = mutableListOf<Any>()
        val amount = response.status?.amount?.toDouble()
        val tmpAmount : PaymentsAmountModel? = PaymentsAmountModel(amount)
        tmp.add(elementHeader(R.drawable.ic_bank_card_warning, R.string.invoices_payments_amount_to_pay_warning, tmpAmount, "Vous avez dépassé la date limite de paiement, merci de régulariser au plus tôt.", R.color.orange))
        // GONNA_PAY together with rhythm gives the pay row, baseline rows and rhythm, but no date
        // row.
        tmp.addAll(collectElements(PaymentWalletState.GONNA_PAY, PaymentWalletState.PAYMENT_RYTHME))
        return tmp
    }

    private fun uptakeAboutAmountToPay(): List<Any> {
        val tmp = mutableListOf<Any>()
        val amount = response.status?.amount?.toDouble()
        val tmpAmount : PaymentsAmountModel? = PaymentsAmountModel(amount)
        tmp.add(elementHeader(R.drawable.ic_bank_card_warning, R.string.invoices_payments_amount_to_pay_warning, tmpAmount, "Vous avez dépassé la date limite de paiement, merci de régulariser au plus tôt.", R.color.orange))
        // All four selection flags are passed, so this builder can produce every optional row
        // collectElements knows.
        tmp.addAll(collectElements(PaymentWalletState.GONNA_PAY, PaymentWalletState.DATE_PAYMENT, PaymentWalletState.PAYMENT_RYTHME, PaymentWalletState.E_FACTURE))
        return tmp
    }

    private fun uptakeUpToDatedSituationStopped() : List<Any> {
        val tmp = mutableListOf<Any>()
        // The date and e-facture rows are omitted compared with uptakeUpToDatedSituation.
        tmp.add(elementHeader(R.drawable.ic_bank_card_validated, R.string.invoices_payments_uptodated_situation, null, "", 0))
        tmp.addAll(collectElements(PaymentWalletState.PAYMENT_RYTHME))
        return tmp
    }

    private fun uptakeUpcomingTransactionStopped() : List<Any> {
        val tmp = mutableListOf<Any>()
        // The sign is dropped and "+" attached, as in the other transaction builders.
        val amount = response.status?.amount?.toDouble()?.let { abs(it) }
        val tmpAmount : PaymentsAmountModel? = PaymentsAmountModel(amount, "+")
        tmp.add(elementHeader(R.drawable.ic_bank_card_light_blue, R.string.invoices_payments_upcoming_transaction, tmpAmount, "À partir du "+response.status?.dueDate, R.color.gray_hint_equilibre))
        tmp.addAll(collectElements(PaymentWalletState.PAYMENT_RYTHME))
        return tmp
    }

    private fun uptakeUpToDatedSituation() : List<Any> {
        val tmp = mutableListOf<Any>()
        tmp.add(elementHeader(R.drawable.ic_bank_card_validated, R.string.invoices_payments_uptodated_situation, null, "", 0))
        // Header without an amount, followed by the date, rhythm and e-facture rows.
        tmp.addAll(collectElements(PaymentWalletState.DATE_PAYMENT, PaymentWalletState.PAYMENT_RYTHME, PaymentWalletState.E_FACTURE))
        return tmp
    }

    private fun uptakeAboutOnGoingPayment() : List<Any> {
        val tmp = mutableListOf<Any>()
        tmp.add(elementHeader(R.drawable.ic_bank_card_on_going, R.string.invoices_payments_on_going_payment, null, "", 0))
        // Same flags as the up-to-date PRELEVE case, under the on-going payment header.
        tmp.addAll(collectElements(PaymentWalletState.DATE_PAYMENT, PaymentWalletState.PAYMENT_RYTHME, PaymentWalletState.E_FACTURE))
        return tmp
    }

    private fun uptakeAboutOnGOingPaymentStopped() : List<Any> {
        val tmp = mutableListOf<Any>()
        tmp.add(elementHeader(R.drawable.ic_bank_card_on_going, R.string.invoices_payments_on_going_payment, null, "", 0))
        // The stopped on-going PRELEVE case keeps only the rhythm row beyond the baseline.
        tmp.addAll(collectElements(PaymentWalletState.PAYMENT_RYTHME))
        return tmp
    }

    private fun uptakeUpcomingTransaction() : List<Any> {
        val tmp = mutableListOf<Any>()
        val amount = response.status?.amount?.toDouble()?.let { abs(it) }
        val tmpAmount : PaymentsAmountModel? = PaymentsAmountModel(amount, "+")
        // The small text is "À partir du" followed by dueDate, and it reads "null" when the date
        // is absent.
        tmp.add(elementHeader(R.drawable.ic_bank_card_light_blue, R.string.invoices_payments_upcoming_transaction, tmpAmount, "À partir du "+response.status?.dueDate, R.color.gray_hint_equilibre))
        tmp.addAll(collectElements(PaymentWalletState.DATE_PAYMENT, PaymentWalletState.PAYMENT_RYTHME, PaymentWalletState.E_FACTURE))
        return tmp
    }

    // -------- Non prelevement --------

    private fun notYetTakeUpcomingRefundStopped() : List<Any> {
        // No NON_PRELEVE builder passes E_FACTURE, so the e-facture button never appears for these
        // codes, and each of them passes PAYMENT_RYTHME. Here the refund amount is made positive
        // and shown with "+".
        val tmp = mutableListOf<Any>()
        val amount = response.status?.amount?.toDouble()?.let { abs(it) }
        val tmpAmount : PaymentsAmountModel? = PaymentsAmountModel(amount, "+")
        tmp.add(elementHeader(R.drawable.ic_bank_card_light_blue, R.string.invoices_payments_upcoming_refund, tmpAmount, "À partir du "+response.status?.dueDate, R.color.gray_hint_equilibre))
        tmp.addAll(collectElements(PaymentWalletState.PAYMENT_RYTHME))
        return tmp
    }

    private fun notYetTakeUpToDatedSituationStopped() : List<Any> {
        val tmp = mutableListOf<Any>()
        // Only the rhythm row follows the baseline for this stopped code.
        tmp.add(elementHeader(R.drawable.ic_bank_card_validated, R.string.invoices_payments_uptodated_situation, null, "", 0))
        tmp.addAll(collectElements(PaymentWalletState.PAYMENT_RYTHME))
        return tmp
    }

    private fun notYetTakeWarningAmountToPayStopped() : List<Any> {
        val tmp = mutableListOf<Any>()
        val amount = response.status?.amount?.toDouble()
        val tmpAmount : PaymentsAmountModel? = PaymentsAmountModel(amount)
        tmp.add(elementHeader(R.drawable.ic_bank_card_warning, R.string.invoices_payments_amount_to_pay_warning, tmpAmount, "Vous avez dépassé la date limite de paiement, merci de régulariser au plus tôt.", R.color.orange))
        // The orange warning header is paired with the pay row and rhythm, and no date row.
        tmp.addAll(collectElements(PaymentWalletState.GONNA_PAY, PaymentWalletState.PAYMENT_RYTHME))
        return tmp
    }

    private fun notYetTakeOnGoingPayment() : List<Any> {
        val tmp = mutableListOf<Any>()
        tmp.add(elementHeader(R.drawable.ic_bank_card_on_going, R.string.invoices_payments_on_going_payment, null, "", 0))
        // This is the only NON_PRELEVE builder with the on-going header that adds the date row.
        tmp.addAll(collectElements(PaymentWalletState.DATE_PAYMENT, PaymentWalletState.PAYMENT_RYTHME))
        return tmp
    }

    private fun notYetTakeAboutOnGoingPaymentStopped() : List<Any> {
        val tmp = mutableListOf<Any>()
        tmp.add(elementHeader(R.drawable.ic_bank_card_on_going, R.string.invoices_payments_on_going_payment, null, "", 0))
        // The stopped on-going case keeps just the rhythm row.
        tmp.addAll(collectElements(PaymentWalletState.PAYMENT_RYTHME))
        return tmp
    }

    private fun notYetTakeWarningAboutAmountToPay() : List<Any> {
        val tmp = mutableListOf<Any>()
        val amount = response.status?.amount?.toDouble()
        val tmpAmount : PaymentsAmountModel? = PaymentsAmountModel(amount)
        tmp.add(elementHeader(R.drawable.ic_bank_card_warning, R.string.invoices_payments_amount_to_pay_warning, tmpAmount, "Vous avez dépassé la date limite de paiement, merci de régulariser au plus tôt.", R.color.orange))
        // The flag order differs from other builders, but collectElements tests each flag at its
        // own fixed position. The date row is still placed before the rhythm row.
        tmp.addAll(collectElements(PaymentWalletState.GONNA_PAY, PaymentWalletState.PAYMENT_RYTHME, PaymentWalletState.DATE_PAYMENT))
        return tmp
    }

    private fun notYetTakeAboutAmountToPay() : List<Any> {
        val tmp = mutableListOf<Any>()
        val amount = response.status?.amount?.toDouble()
        val tmpAmount : PaymentsAmountModel? = PaymentsAmountModel(amount)
        // Same title as the alert builders, but with the dark blue icon, gray color and an "Avant
        // le" due-date text instead of the orange overdue message.
        tmp.add(elementHeader(R.drawable.ic_bank_card_dark_blue, R.string.invoices_payments_amount_to_pay_warning, tmpAmount, "Avant le "+response.status?.dueDate, R.color.gray_hint_equilibre))
        tmp.addAll(collectElements(PaymentWalletState.GONNA_PAY, PaymentWalletState.PAYMENT_RYTHME, PaymentWalletState.DATE_PAYMENT))
        return tmp
    }

    private fun notYetTakeAboutAmountToPayStopped() : List<Any> {
        val tmp = mutableListOf<Any>()
        val amount = response.status?.amount?.toDouble()
        val tmpAmount : PaymentsAmountModel? = PaymentsAmountModel(amount)
        // Same header as notYetTakeAboutAmountToPay. The stopped code omits the date row.
        tmp.add(elementHeader(R.drawable.ic_bank_card_dark_blue, R.string.invoices_payments_amount_to_pay_warning, tmpAmount, "Avant le "+response.status?.dueDate, R.color.gray_hint_equilibre))
        tmp.addAll(collectElements(PaymentWalletState.GONNA_PAY, PaymentWalletState.PAYMENT_RYTHME))
        return tmp
    }

    private fun notYetTakeUpcomingRefund() : List<Any> {
        val tmp = mutableListOf<Any>()
        val amount = response.status?.amount?.toDouble()?.let { abs(it) }
        val tmpAmount : PaymentsAmountModel? = PaymentsAmountModel(amount, "+")
        // This is the only refund text that appends " sur votre compte" after the due date.
        tmp.add(elementHeader(R.drawable.ic_bank_card_light_blue, R.string.invoices_payments_upcoming_refund, tmpAmount, "À partir du "+ response.status?.dueDate +" sur votre compte", R.color.gray_hint_equilibre))
        tmp.addAll(collectElements(PaymentWalletState.PAYMENT_RYTHME, PaymentWalletState.DATE_PAYMENT))
        return tmp
    }

    private fun notYetTakeCreditBalance() : List<Any> {
        val tmp = mutableListOf<Any>()
        // A credit balance is shown as a positive amount with "+". For example, -12.0 becomes
        // 12.0, and the text refers to the next invoice instead of a date.
        val amount = response.status?.amount?.toDouble()?.let { abs(it) }
        val tmpAmount : PaymentsAmountModel? = PaymentsAmountModel(amount, "+")
        tmp.add(elementHeader(R.drawable.ic_bank_card_light_blue, R.string.invoices_payments_creditor_balance, tmpAmount, "Pris en compte dans votre prochaine facture", R.color.gray_hint_equilibre))
        tmp.addAll(collectElements(PaymentWalletState.PAYMENT_RYTHME, PaymentWalletState.DATE_PAYMENT))
        return tmp
    }

    private fun notYetTakeWarningAboutAmountToPay2() : List<Any> {
        val tmp = mutableListOf<Any>()
        val amount = response.status?.amount?.toDouble()
        val tmpAmount : PaymentsAmountModel? = PaymentsAmountModel(amount)
        // Unlike the credit balance, this amount keeps its sign and gets no "+" prefix, although
        // the small text is the same.
        tmp.add(elementHeader(R.drawable.ic_bank_card_dark_blue, R.string.invoices_payments_amount_to_pay_warning, tmpAmount, "Pris en compte dans votre prochaine facture", R.color.gray_hint_equilibre))
        tmp.addAll(collectElements(PaymentWalletState.PAYMENT_RYTHME, PaymentWalletState.DATE_PAYMENT))
        return tmp
    }

    private fun notYetTakeUpToDatedSituation() : List<Any> {
        val tmp = mutableListOf<Any>()
        // Header with no amount, then the rhythm and date rows.
        tmp.add(elementHeader(R.drawable.ic_bank_card_validated, R.string.invoices_payments_uptodated_situation, null, "", 0))
        tmp.addAll(collectElements(PaymentWalletState.PAYMENT_RYTHME, PaymentWalletState.DATE_PAYMENT))
        return tmp
    }

    /**
     * This is the only public entry point. Exactly one builder runs per call, and collectElements
     * re-reads AppDataManager and the remote setting each time, so repeated calls can give
     * different lists.
     */
    fun elementOfList() : List<Any>? {
        // A null status or code matches no branch and goes to else, like any unlisted code.
        return when (response.status?.code) {
            MENSUALISE_CESSATION_PAIEMENT_EN_COURS -> {
                makeupMonthlyOngoingPaymentStopped()
            }
            NON_PRELEVE_MONTANT_A_PAYER -> {
                notYetTakeAboutAmountToPay()
            }
            NON_PRELEVE_SITUATION_A_JOUR -> {
                notYetTakeUpToDatedSituation()
            }
            PRELEVE_PAIEMENT_EN_COURS -> {
                uptakeAboutOnGoingPayment()
            }
            NON_PRELEVE_CESSATION_PAIEMENT_EN_COURS -> {
                notYetTakeAboutOnGoingPaymentStopped()
            }
            NON_PRELEVE_PAIEMENT_EN_COURS -> {
                notYetTakeOnGoingPayment()
            }
            SITUATION_INDISPONIBLE -> {
                makeupUnknownStatus()
            }
            PRELEVE_CESSATION_MONTANT_A_PAYER_ALERTE -> {
                uptakeWarningAboutAmountToPayStopped()
            }
            MENSUALISE_PRELEVEMENT_A_VENIR -> {
                makeupUpcomingPayment()
            }
            PRELEVE_CESSATION_PRELEVEMENT_A_VENIR -> {
                uptakeUpcomingPaymentStopped()
            }
            NON_PRELEVE_MONTANT_A_PAYER_ALT -> {
                notYetTakeWarningAboutAmountToPay2()
            }
            MENSUALISE_CESSATION_EN_COURS -> {
                makeupMonthlyOnGoingStopping()
            }
            MENSUALISE_PAIEMENT_EN_COURS -> {
                makeupMonthlyOnGoingPayment()
            }
            MENSUALISE_MENSUALISATION_EN_COURS -> {
                makeupMakeMensualisationOngoing()
            }
            PRELEVE_PRELEVEMENT_A_VENIR -> {
                uptakeUpcomingPayment()
            }
            PRELEVE_SITUATION_A_JOUR -> {
                uptakeUpToDatedSituation()
            }
            NON_PRELEVE_MONTANT_A_PAYER_ALERTE -> {
                notYetTakeWarningAboutAmountToPay()
            }
            MENSUALISE_CESSATION_MONTANT_A_PAYER_ALERTE -> {
                makeupWarningAboutAmountToPayStopped()
            }
            PRELEVE_CESSATION_SITUATION_A_JOUR -> {
                uptakeUpToDatedSituationStopped()
            }
            MENSUALISE_VIREMENT_A_VENIR -> {
                makeupUpcomingTransaction()
            }
            PRELEVE_VIREMENT_A_VENIR -> {
                uptakeUpcomingTransaction()
            }
            PRELEVE_CESSATION_PAIEMENT_EN_COURS -> {
                uptakeAboutOnGOingPaymentStopped()
            }
            NON_PRELEVE_CESSATION_MONTANT_A_PAYER -> {
                notYetTakeAboutAmountToPayStopped()
            }
            MENSUALISE_CESSATION_SITUATION_A_JOUR -> {
                makeupUpToDatedSituationStopped()
            }
            PRELEVE_CESSATION_VIREMENT_A_VENIR -> {
                uptakeUpcomingTransactionStopped()
            }
            MENSUALISE_CESSATION_PRELEVEMENT_A_VENIR -> {
                makeupUpcomingPaymentStopped()
            }
            PRELEVE_MONTANT_A_PAYER_ALERTE -> {
                uptakeAboutAmountToPay()
            }
            NON_PRELEVE_CESSATION_REMBOURSEMENT_A_VENIR -> {
                notYetTakeUpcomingRefundStopped()
            }
            NON_PRELEVE_CESSATION_MONTANT_A_PAYER_ALERTE -> {
                notYetTakeWarningAmountToPayStopped()
            }
            NON_PRELEVE_CESSATION_SITUATION_A_JOUR -> {
                notYetTakeUpToDatedSituationStopped()
            }
            MENSUALISE_CESSATION_VIREMENT_A_VENIR -> {
                makeupUpcomingTransactionStopped()
            }
            MENSUALISE_MONTANT_A_PAYER_ALERTE -> {
                makeupWarningAboutAmountToPay()
            }
            NON_PRELEVE_SOLDE_CREDITEUR -> {
                notYetTakeCreditBalance()
            }
            NON_PRELEVE_REMBOURSEMENT_A_VENIR -> {
                notYetTakeUpcomingRefund()
            }
            else -> {
                // The exception is logged and not thrown, so the caller receives null and must
                // handle the case where no list is available.
                CrashesLogger.logUnexpectedError(IllegalStateException("UNEXPECTED_ERROR"))
                null
            }
        }
    }
}
