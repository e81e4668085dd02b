/*
 * Turns one BillingInfoItem into a PayingButtonModel for the dashboard paying button, based on the
 * item's code and amount. elementOfPayingButton parses the amount once into a non-negative Double.
 * A when on the code then hands it to one private builder per known code. Any other code, null
 * included, is logged through CrashesLogger and yields null. Each builder fills the model with
 * localized texts, a drawable id and the code as status, and themeText and giveSpannable build
 * every styled amount and label through StringHelper.styleAStringPart. The companion keeps no
 * state, so calls need no particular order.
 */
package com.zalvonex.dometcorse.ui.dashboardPayingButton

import android.content.Context
import android.text.Spannable
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoItem
import com.zalvonex.dometcorse.helpers.StringHelper
import com.zalvonex.dometcorse.monitoring.analytics.CrashesLogger
import com.zalvonex.dometcorse.scene.DashBoard.Payment.PayingButtonModel
import kotlin.math.abs

/**
 * Only the companion is used; the class has no fields or instance members, so callers go through
 * PayingButtonHelper.elementOfPayingButton directly.
 */
class PayingButtonHelper
{
    companion object
    {
        // Returns null only from the else branch, after the error has been logged; each listed
        // code returns a model whose texts are read from context's resources.
        fun elementOfPayingButton(context: Context, billingInfoItem: BillingInfoItem): PayingButtonModel?
        {
            // The raw amount string is kept apart from the parsed value because the amount-due
            // builders also receive it unchanged as amountToPay.
            val amountText = billingInfoItem.amount
            // Stays null when the amount is missing or fails the format check; builders then pass
            // null to themeText, which produces an empty Spannable instead of an amount.
            var amountToDisplay:Double? = null

            if (StringHelper.doesMatchNumberFormat(amountText) && amountText != null)
            {
                // abs drops the sign, so "-42.50" becomes 42.5 and no displayed amount carries a
                // minus; builders that show a direction add a "+ " prefix instead.
                amountToDisplay = abs(amountText.toDouble())
            }

            // Codes are matched as exact, case-sensitive strings; a null code matches no string
            // branch and falls into else. Each branch passes the code on as the model's status, so
            // a stopped and an active code can yield the same fields and differ only in status.
            when(billingInfoItem.code)
            {
                "NON_PRELEVE_REMBOURSEMENT_A_VENIR"  // upcoming refund
                ->
                {
                    // Refund, credit balance and scheduled transfer branches pass only
                    // amountToDisplay; their builders show it with a "+ " prefix and a light blue
                    // card icon.
                    return notYetTakeUpcomingRefundHeader(context, billingInfoItem.code!!, amountToDisplay)
                }

                "NON_PRELEVE_CESSATION_REMBOURSEMENT_A_VENIR"  // upcoming refund (Stoppage of scheduled payment)
                ->
                {
                    // The stopped refund builder is the only stopped variant whose first text
                    // differs in kind from its active twin, since it passes a styled Spannable
                    // instead of a plain String.
                    return notYetTakeUpcomingRefundStoppedHeader(context, billingInfoItem.code!!, amountToDisplay)
                }

                "NON_PRELEVE_SOLDE_CREDITEUR"  // credit balance
                ->
                {
                    return notYetTakeCreditBalanceHeader(context,billingInfoItem.code!!, amountToDisplay)
                }

                "NON_PRELEVE_CESSATION_PAIEMENT_EN_COURS"  // On Going Payment (Stoppage of scheduled payment)
                ->
                {
                    // On-going payment, up-to-date and mensualisation branches pass no amount, so
                    // their models carry no amount text even when the item has one.
                    return notYetTakeAboutOnGoingPaymentStopped(context, billingInfoItem.code!!)
                }

                "NON_PRELEVE_PAIEMENT_EN_COURS"  // On Going Payment
                ->
                {
                    return notYetTakeOnGoingPaymentHeader(context, billingInfoItem.code!!)
                }
                "NON_PRELEVE_MONTANT_A_PAYER_ALT"  //  Warn status (*à*) (without code 2)
                ->
                {
                    // Unlike the other amount-due branches, this one passes no raw amount string,
                    // so its model is built without an amountToPay argument.
                    return notYetTakeWarningAboutAmountToPay2Header(context,billingInfoItem.code!!, amountToDisplay)
                }

                "NON_PRELEVE_MONTANT_A_PAYER_ALERTE" //  Warn status (*à*) (with code 2)
                ->
                {
                    // When amount is null, the string "0" is passed as amountToPay, while
                    // amountToDisplay stays null. The two values can therefore disagree for the same
                    // item.
                    return notYetTakeWarningAboutAmountToPayHeader(context,billingInfoItem.code!!, amountToDisplay, billingInfoItem.amount ?: "0")
                }

                "NON_PRELEVE_CESSATION_MONTANT_A_PAYER_ALERTE" //  Warn status (*à*) (with code 2) (Stoppage of scheduled payment)
                ->
                {
                    // The stopped alert builder gets the same arguments as the active one and
                    // builds the same fields, so only the status tells them apart.
                    return notYetTakeWarningAmountToPayStoppedHeader(context, billingInfoItem.code!!, amountToDisplay, billingInfoItem.amount ?: "0")
                }

                "NON_PRELEVE_MONTANT_A_PAYER" // Warn amount to pay
                ->
                {
                    // Non-alert amount-to-pay codes differ from the ALERTE ones only in the icon
                    // their builders pick: dark blue card instead of warning card.
                    return notYetTakeAboutAmountToPayHeader(context, billingInfoItem.code!!, amountToDisplay,  billingInfoItem.amount ?: "0")
                }

                "NON_PRELEVE_CESSATION_MONTANT_A_PAYER" //  Warn status (*à*) (without code 2) (Stoppage of scheduled payment)
                ->
                {
                    return notYetTakeAboutAmountToPayStoppedHeader(context, billingInfoItem.code!!, amountToDisplay, billingInfoItem.amount ?: "0")
                }

                "NON_PRELEVE_SITUATION_A_JOUR" //  Up to datted
                ->
                {
                    // Both up-to-date codes of this group lead to models with the same text and
                    // validated icon.
                    return notYetTakeUpToDatedSituationHeader(context,billingInfoItem.code!!)
                }

                "NON_PRELEVE_CESSATION_SITUATION_A_JOUR" //  Up to datted (Stoppage of scheduled payment)
                ->
                {
                    return notYetTakeUpToDatedSituationStoppedHeader(context,billingInfoItem.code!!)
                }

                "MENSUALISE_VIREMENT_A_VENIR"   // Scheduled transfer
                ->
                {
                    // MENSUALISE transfer codes reach builders that produce the same fields as the
                    // PRELEVE transfer builders.
                    return makeupUpcomingTransactionHeader(context,billingInfoItem.code!!, amountToDisplay)
                }

                "MENSUALISE_CESSATION_VIREMENT_A_VENIR"  // Scheduled transfer  (Stoppage of scheduled payment)
                ->
                {
                    return makeupUpcomingTransactionStoppedHeader(context,billingInfoItem.code!!, amountToDisplay)
                }

                "MENSUALISE_MENSUALISATION_EN_COURS"   // Make-up of Mensualisation Ongoing
                ->
                {
                    // No amount is passed here; the model shows the mensualisation header with an
                    // "on going" text.
                    return makeupMakeMensualisationOngoingHeader(context, billingInfoItem.code!!)
                }

                "MENSUALISE_PRELEVEMENT_A_VENIR"    // Make-up of Upcoming payment
                ->
                {
                    return makeupUpcomingPaymentHeader(context,billingInfoItem.code!!, amountToDisplay)
                }

                "MENSUALISE_CESSATION_PRELEVEMENT_A_VENIR"   // Make-up of Upcoming payment (Stoppage of scheduled payment)
                ->
                {
                    return makeupUpcomingPaymentStoppedHeader(context, billingInfoItem.code!!, amountToDisplay)
                }

                "MENSUALISE_CESSATION_EN_COURS"   // (Stoppage of scheduled payment)
                ->
                {
                    // Only this code leads to the withdrawal "off" icon and the gray stopping
                    // text.
                    return makeupMonthlyOnGoingStoppingHeader(context,billingInfoItem.code!!)
                }

                "MENSUALISE_PAIEMENT_EN_COURS" // On Going Payment
                ->
                {
                    return makeupMonthlyOnGoingPayment(context,billingInfoItem.code!!)
                }

                "MENSUALISE_CESSATION_PAIEMENT_EN_COURS" // On Going Payment (Stoppage of scheduled payment)
                ->
                {
                    return makeupMonthlyOngoingPaymentStopped(context,billingInfoItem.code!!)
                }

                "MENSUALISE_MONTANT_A_PAYER_ALERTE" //  Warn status (*à*) (with code 2)
                ->
                {
                    // MENSUALISE alert codes pass both the absolute amount and the raw string,
                    // like every other ALERTE code.
                    return makeupWarningAboutAmountToPayHeader(context,billingInfoItem.code!!, amountToDisplay, billingInfoItem.amount ?: "0")
                }

                "MENSUALISE_CESSATION_MONTANT_A_PAYER_ALERTE" //  Warn status (*à*) (with code 2) (Stoppage of scheduled payment)
                ->
                {
                    return makeupWarningAboutAmountToPayStoppedHeader(context, billingInfoItem.code!!, amountToDisplay,  billingInfoItem.amount ?: "0")
                }

                "MENSUALISE_CESSATION_SITUATION_A_JOUR" // Up to datted (Stoppage of scheduled payment)
                ->
                {
                    return makeupUpToDatedSituationStoppedHeader(context,billingInfoItem.code!!)
                }

                "PRELEVE_MONTANT_A_PAYER_ALERTE" //  Warn status (*à*) (with code 2)
                ->
                {
                    // PRELEVE alert codes use the same fields and warning icon as the NON_PRELEVE
                    // alert codes.
                    return uptakeAboutAmountToPayHeader(context, billingInfoItem.code!!, amountToDisplay, billingInfoItem.amount ?: "0")
                }

                "PRELEVE_CESSATION_MONTANT_A_PAYER_ALERTE" //  Warn status (*à*) (with code 2) (Stoppage of scheduled payment)
                ->
                {
                    return uptakeWarningAboutAmountToPayStoppedHeader(context, billingInfoItem.code!!, amountToDisplay,  billingInfoItem.amount ?: "0")
                }

                "PRELEVE_VIREMENT_A_VENIR"  // Scheduled transfer
                ->
                {
                    return uptakeUpcomingTransactionHeader(context,billingInfoItem.code!!, amountToDisplay)
                }

                "PRELEVE_CESSATION_VIREMENT_A_VENIR"  // Scheduled transfer (Stoppage of scheduled payment)
                ->
                {
                    return uptakeUpcomingTransactionStoppedHeader(context,billingInfoItem.code!!, amountToDisplay)
                }

                "PRELEVE_PRELEVEMENT_A_VENIR"  // Upcoming payment
                ->
                {
                    // Upcoming withdrawal codes show the amount without the "+ " prefix, unlike
                    // the transfer codes above.
                    return uptakeUpcomingPaymentHeader(context, billingInfoItem.code!!, amountToDisplay)
                }

                "PRELEVE_CESSATION_PRELEVEMENT_A_VENIR"  // Upcoming payment (Stoppage of scheduled payment)
                ->
                {
                    return uptakeUpcomingPaymentStoppedHeader(context, billingInfoItem.code!!, amountToDisplay)
                }

                "PRELEVE_PAIEMENT_EN_COURS"  // On Going Payment
                ->
                {
                    return uptakeAboutOnGoingPayment(context, billingInfoItem.code!!)
                }

                "PRELEVE_CESSATION_PAIEMENT_EN_COURS"  // On Going Payment (Stoppage of scheduled payment)
                ->
                {
                    return uptakeAboutOnGOingPaymentStopped(context, billingInfoItem.code!!)
                }

                "PRELEVE_SITUATION_A_JOUR"  // Up to datted
                ->
                {
                    return uptakeUpToDatedSituationHeader(context,billingInfoItem.code!!)
                }

                "PRELEVE_CESSATION_SITUATION_A_JOUR"  // Up to datted (Stoppage of scheduled payment)
                ->
                {
                    return uptakeUpToDatedSituationStoppedHeader(context,billingInfoItem.code!!)
                }

                "SITUATION_INDISPONIBLE"  // error
                ->
                {
                    // SITUATION_INDISPONIBLE gets an error model rather than null, so the caller
                    // still receives a title, a subtitle and an icon.
                    return makeupUnknownStatusHeader(context, billingInfoItem.code!!)
                }

                else  // UNKNOWN_ERROR
                ->
                {
                    // The exception is created only to be logged and is never thrown, so every
                    // caller must handle the null return.
                    CrashesLogger.logUnexpectedError(IllegalStateException("UNEXPECTED_ERROR"))
                    return null
                }
            }
        }


        // Title goes in the first text slot. The third slot gets the amount with a "+ " prefix in
        // PrimaryColor at proportion 1.2: 42.5 gives "+ 42.50 €" with "42" as the part to style.
        // The second slot stays null and no amountToPay is passed.
        private fun notYetTakeUpcomingRefundHeader(context: Context, status:String, amountToDisplay: Double?): PayingButtonModel
        {
            return PayingButtonModel(context.getString(com.zalvonex.dometcorse.R.string.dashboard_paying_button_refund),
                null,
                themeText(context,
                    amountToDisplay?.let { abs(it) },
                    "+ ",
                    com.zalvonex.dometcorse.R.color.PrimaryColor,
                    1.2f
                ),
                com.zalvonex.dometcorse.R.drawable.ic_bank_card_light_blue,
                status)
        }

        // Same fields as the active refund builder, except the title is passed as a Spannable with
        // the whole title as the styled part, in PrimaryColor at 1.2, instead of a plain String.
        private fun notYetTakeUpcomingRefundStoppedHeader(context: Context, status:String, amountToDisplay: Double?): PayingButtonModel
        {
            val headerToDisplay = context.getString(com.zalvonex.dometcorse.R.string.dashboard_paying_button_refund)

            return PayingButtonModel(giveSpannable(context,headerToDisplay,
                headerToDisplay,
                com.zalvonex.dometcorse.R.color.PrimaryColor,
                1.2f),
                null,
                themeText(context,
                    amountToDisplay?.let { abs(it) },
                    "+ ",
                    com.zalvonex.dometcorse.R.color.PrimaryColor,
                    1.2f),
                com.zalvonex.dometcorse.R.drawable.ic_bank_card_light_blue,
                status)
        }

        // Same layout, prefix and light blue card as the refund builder; only the title resource
        // differs.
        private fun notYetTakeCreditBalanceHeader(context: Context, status:String, amountToDisplay: Double?): PayingButtonModel
        {
            return PayingButtonModel(context.getString(com.zalvonex.dometcorse.R.string.invoices_payments_creditor_balance),
                null,
                themeText(context,
                    amountToDisplay?.let { abs(it) },
                    "+ ",
                    com.zalvonex.dometcorse.R.color.PrimaryColor,
                    1.2f
                ),
                com.zalvonex.dometcorse.R.drawable.ic_bank_card_light_blue,
                status)
        }

        // Fills only the second text slot and the icon. getText keeps any styling markup in the
        // string resource, whereas getString in other builders returns plain text. The model
        // matches notYetTakeOnGoingPaymentHeader apart from the status it receives.
        private fun notYetTakeAboutOnGoingPaymentStopped(context: Context, status:String): PayingButtonModel
        {
            return PayingButtonModel(null,
                context.getText(com.zalvonex.dometcorse.R.string.invoices_payments_on_going_payment),
                null,
                com.zalvonex.dometcorse.R.drawable.ic_bank_card_on_going,
                status)
        }

        private fun notYetTakeOnGoingPaymentHeader(context: Context, status:String): PayingButtonModel
        {
            return PayingButtonModel(null, context.getText(com.zalvonex.dometcorse.R.string.invoices_payments_on_going_payment), null,
                com.zalvonex.dometcorse.R.drawable.ic_bank_card_on_going,
                status)
        }

        // Builds the first slot from two separately styled parts: the amount with no prefix in
        // PrimaryColor at 1.2, and the "to be paid" label in gray_hint_equilibre at 1.0. Example:
        // 30.0 gives "30.00 €", two spaces, then the label. With a null amount, the first part is
        // empty and the text starts with the two spaces.
        private fun notYetTakeWarningAboutAmountToPay2Header(context: Context, status:String, amountToDisplay: Double?): PayingButtonModel
        {
            val parte1 = themeText(context, amountToDisplay, null, com.zalvonex.dometcorse.R.color.PrimaryColor, 1.2f)
            val toPayTextToDisplay = context.getString(com.zalvonex.dometcorse.R.string.dashboard_paying_button_to_be_paid)
            // Calls the five-argument styleAStringPart with a trailing 0, unlike giveSpannable,
            // and marks the whole label as its own styled part.
            val parte2 = StringHelper.styleAStringPart(toPayTextToDisplay, toPayTextToDisplay,ContextCompat.getColor(context,com.zalvonex.dometcorse.R.color.gray_hint_equilibre), 1f, 0)
            val body = context.getString(com.zalvonex.dometcorse.R.string.dashboard_paying_button_upcoming_payment_info)

            // TextUtils.concat keeps the spans of both parts in one CharSequence. The body is a
            // plain String, -1 sits where the other builders pass a drawable id, and no
            // amountToPay is given.
            return PayingButtonModel(TextUtils.concat(parte1,"  ",parte2), null, body, -1 ,status)
        }

        // Alert layout: unprefixed amount in the first slot, second slot null, body label wholly
        // styled in orange at 1.2, warning card icon, and the raw amount string as amountToPay.
        // amountToPay keeps the backend's sign and text, for example "-42.50", while the first
        // slot shows the absolute value "42.50 €".
        private fun notYetTakeWarningAboutAmountToPayHeader(context: Context, status:String, amountToDisplay: Double?, amountToPay: String): PayingButtonModel
        {
            val bodyToDisplay = context.getString(com.zalvonex.dometcorse.R.string.dashboard_paying_button_to_be_paid_2)

            return PayingButtonModel(themeText(context, amountToDisplay, null, com.zalvonex.dometcorse.R.color.PrimaryColor, 1.2f),  // display amount
                null ,  // no header
                giveSpannable(context, bodyToDisplay, bodyToDisplay,com.zalvonex.dometcorse.R.color.orange, 1.2f
                ), // body
                com.zalvonex.dometcorse.R.drawable.ic_bank_card_warning,  // icon
                status, // status
                amountToPay
            ) //amountToPay
        }

        // Builds the same fields as notYetTakeWarningAboutAmountToPayHeader; only the status
        // supplied by the caller differs.
        private fun notYetTakeWarningAmountToPayStoppedHeader(context: Context, status:String, amountToDisplay: Double?, amountToPay: String): PayingButtonModel
        {
            val toPayTextToDisplay = context.getString(com.zalvonex.dometcorse.R.string.dashboard_paying_button_to_be_paid_2)

            return PayingButtonModel(themeText(context,
                amountToDisplay,
                null,
                com.zalvonex.dometcorse.R.color.PrimaryColor,
                1.2f),  // display amount
                null,  // no header
                giveSpannable(context,
                    toPayTextToDisplay,
                    toPayTextToDisplay,
                    com.zalvonex.dometcorse.R.color.orange,
                    1.2f
                ),  // body
                com.zalvonex.dometcorse.R.drawable.ic_bank_card_warning,  // icon
                status,  // status
                amountToPay
            ) //amountToPay
        }

        // Same layout as the alert builders, including the orange body and amountToPay, but with
        // the dark blue card icon.
        private fun notYetTakeAboutAmountToPayHeader(context: Context, status:String, amountToDisplay: Double?, amountToPay: String): PayingButtonModel
        {
            val bodyToDisplay = context.getString(com.zalvonex.dometcorse.R.string.dashboard_paying_button_to_be_paid_2)

            return PayingButtonModel(themeText(context,
                amountToDisplay,
                null,
                com.zalvonex.dometcorse.R.color.PrimaryColor,
                1.2f),  // display amount
                null,  // no header
                giveSpannable(context,
                    bodyToDisplay,
                    bodyToDisplay,
                    com.zalvonex.dometcorse.R.color.orange,
                    1.2f
                ),  // body
                com.zalvonex.dometcorse.R.drawable.ic_bank_card_dark_blue,  // icon
                status,  // status
                amountToPay
            ) //amountToPay
        }

        // Same fields as notYetTakeAboutAmountToPayHeader, dark blue icon included; only the
        // status differs.
        private fun notYetTakeAboutAmountToPayStoppedHeader(context: Context, status:String, amountToDisplay: Double?, amountToPay: String): PayingButtonModel
        {
            val bodyToDisplay = context.getString(com.zalvonex.dometcorse.R.string.dashboard_paying_button_to_be_paid_2)

            return PayingButtonModel(themeText(context, amountToDisplay, null, com.zalvonex.dometcorse.R.color.PrimaryColor, 1.2f),  // display amount
                null ,  // No header
                giveSpannable(context, bodyToDisplay, bodyToDisplay, com.zalvonex.dometcorse.R.color.orange, 1.2f
                ), // body
                com.zalvonex.dometcorse.R.drawable.ic_bank_card_dark_blue,  // icon
                status, // status
                amountToPay)  // amountToPay
        }

        // Up-to-date layout: only the second slot, read with getText, and the validated card icon;
        // the stopped variant below builds the same model.
        private fun notYetTakeUpToDatedSituationHeader(context: Context, status:String): PayingButtonModel
        {
            return PayingButtonModel(null,
                context.getText(com.zalvonex.dometcorse.R.string.dashboard_paying_button_up_to_date_situation),
                null,
                com.zalvonex.dometcorse.R.drawable.ic_bank_card_validated,
                status)
        }

        private fun notYetTakeUpToDatedSituationStoppedHeader(context: Context, status:String): PayingButtonModel
        {
            return PayingButtonModel(null,
                context.getText(com.zalvonex.dometcorse.R.string.dashboard_paying_button_up_to_date_situation),
                null,
                com.zalvonex.dometcorse.R.drawable.ic_bank_card_validated,
                status)
        }

        // Uses the same fields and warning icon as the NON_PRELEVE alert builder, with amountToPay
        // carrying the raw amount string.
        private fun uptakeAboutAmountToPayHeader(context: Context, status:String, amountToDisplay: Double?, amountToPay: String): PayingButtonModel
        {
            val bodyToDisplay = context.getString(com.zalvonex.dometcorse.R.string.dashboard_paying_button_to_be_paid_2)

            return PayingButtonModel(themeText(context, amountToDisplay, null, com.zalvonex.dometcorse.R.color.PrimaryColor, 1.2f),  // display amount
                null,  // No header
                giveSpannable(context, bodyToDisplay, bodyToDisplay, com.zalvonex.dometcorse.R.color.orange, 1.2f
                ), // body
                com.zalvonex.dometcorse.R.drawable.ic_bank_card_warning,  // icon
                status,  // status
                amountToPay
            ) //amountToPay
        }

        // Same model as uptakeAboutAmountToPayHeader apart from status.
        private fun uptakeWarningAboutAmountToPayStoppedHeader(context: Context, status:String, amountToDisplay: Double?, amountToPay: String): PayingButtonModel
        {
            val bodyToDisplay = context.getString(com.zalvonex.dometcorse.R.string.dashboard_paying_button_to_be_paid_2)

            return PayingButtonModel(themeText(context, amountToDisplay, null, com.zalvonex.dometcorse.R.color.PrimaryColor, 1.2f),  // display amount
                null ,  // No header
                giveSpannable(context, bodyToDisplay, bodyToDisplay, com.zalvonex.dometcorse.R.color.orange, 1.2f
                ), // body
                com.zalvonex.dometcorse.R.drawable.ic_bank_card_warning,  // icon
                status,  // status
                amountToPay) //amountToPay
        }

        // PRELEVE on-going payment models match the NON_PRELEVE and MENSUALISE ones field for
        // field: second slot from getText, on-going card icon, nothing else.
        private fun uptakeAboutOnGoingPayment(context: Context, status:String): PayingButtonModel
        {
            return PayingButtonModel(null,
                context.getText(com.zalvonex.dometcorse.R.string.invoices_payments_on_going_payment),
                null,
                com.zalvonex.dometcorse.R.drawable.ic_bank_card_on_going,
                status)
        }

        private fun uptakeAboutOnGOingPaymentStopped(context: Context, status:String): PayingButtonModel
        {
            return PayingButtonModel(null, context.getText(com.zalvonex.dometcorse.R.string.invoices_payments_on_going_payment), null,
                com.zalvonex.dometcorse.R.drawable.ic_bank_card_on_going,
                status)
        }

        // Upcoming transfer: title in the first slot, "+ " prefixed amount in the third, light
        // blue card. The stopped variant and both MENSUALISE transfer builders produce the same
        // fields.
        private fun uptakeUpcomingTransactionHeader(context: Context, status:String, amountToDisplay: Double?):PayingButtonModel
        {
            return PayingButtonModel(context.getString(com.zalvonex.dometcorse.R.string.invoices_payments_upcoming_transaction),
                null,
                themeText(context,
                    amountToDisplay?.let { abs(it) },
                    "+ ",
                    com.zalvonex.dometcorse.R.color.PrimaryColor,
                    1.2f
                ),
                com.zalvonex.dometcorse.R.drawable.ic_bank_card_light_blue,
                status)
        }

        private fun uptakeUpcomingTransactionStoppedHeader(context: Context, status:String, amountToDisplay: Double?): PayingButtonModel
        {
            return PayingButtonModel(context.getString(com.zalvonex.dometcorse.R.string.invoices_payments_upcoming_transaction),
                null,
                themeText(context,
                    amountToDisplay?.let { abs(it) },
                    "+ ",
                    com.zalvonex.dometcorse.R.color.PrimaryColor,
                    1.2f
                ),
                com.zalvonex.dometcorse.R.drawable.ic_bank_card_light_blue,
                status)
        }

        // Upcoming withdrawal shows the amount with no prefix and the monthly withdrawal icon. A
        // null amount leaves the third slot as an empty Spannable rather than null.
        private fun uptakeUpcomingPaymentHeader(context: Context, status:String, amountToDisplay: Double?): PayingButtonModel
        {
            return PayingButtonModel(context.getString(com.zalvonex.dometcorse.R.string.dashboard_paying_button_upcoming_payment_title),
                null,
                themeText(context, amountToDisplay, null, com.zalvonex.dometcorse.R.color.PrimaryColor, 1.2f),
                com.zalvonex.dometcorse.R.drawable.ic_monthly_withdrawal,
                status)
        }

        // Same fields as uptakeUpcomingPaymentHeader; only the status differs.
        private fun uptakeUpcomingPaymentStoppedHeader(context: Context, status:String, amountToDisplay: Double?): PayingButtonModel
        {
            return PayingButtonModel(context.getString(com.zalvonex.dometcorse.R.string.dashboard_paying_button_upcoming_payment_title),
                null,
                themeText(context,
                    amountToDisplay,
                    null,
                    com.zalvonex.dometcorse.R.color.PrimaryColor,
                    1.2f
                ),
                com.zalvonex.dometcorse.R.drawable.ic_monthly_withdrawal,
                status)
        }

        // Same model as the other up-to-date builders; the stopped variant below matches it too.
        private fun uptakeUpToDatedSituationHeader(context: Context, status:String): PayingButtonModel
        {
            return PayingButtonModel(null,
                context.getText(com.zalvonex.dometcorse.R.string.dashboard_paying_button_up_to_date_situation),
                null,
                com.zalvonex.dometcorse.R.drawable.ic_bank_card_validated,
                status)
        }

        private fun uptakeUpToDatedSituationStoppedHeader(context: Context, status:String): PayingButtonModel
        {
            return PayingButtonModel(null,
                context.getText(com.zalvonex.dometcorse.R.string.dashboard_paying_button_up_to_date_situation),
                null,
                com.zalvonex.dometcorse.R.drawable.ic_bank_card_validated,
                status)
        }

        // Alert layout for MENSUALISE: amount in the first slot, no second slot, orange body,
        // warning icon, raw amountToPay.
        private fun makeupWarningAboutAmountToPayHeader(context: Context, status:String, amountToDisplay: Double?, amountToPay: String): PayingButtonModel
        {
            val bodyToDisplay = context.getString(com.zalvonex.dometcorse.R.string.dashboard_paying_button_to_be_paid_2)

            return PayingButtonModel(themeText(context,
                amountToDisplay,
                null,
                com.zalvonex.dometcorse.R.color.PrimaryColor,
                1.2f),  // display amount
                null ,  // no header
                giveSpannable(context,
                    bodyToDisplay,
                    bodyToDisplay,
                    com.zalvonex.dometcorse.R.color.orange,
                    1.2f
                ),  // body
                com.zalvonex.dometcorse.R.drawable.ic_bank_card_warning,  // icon
                status, // status
                amountToPay
            ) //amountToPay
        }

        // Same fields as makeupWarningAboutAmountToPayHeader apart from status.
        private fun makeupWarningAboutAmountToPayStoppedHeader(context: Context, status:String, amountToDisplay: Double?, amountToPay: String): PayingButtonModel
        {
            val bodyToDisplay = context.getString(com.zalvonex.dometcorse.R.string.dashboard_paying_button_to_be_paid_2)

            return PayingButtonModel(themeText(context,
                amountToDisplay,
                null,
                com.zalvonex.dometcorse.R.color.PrimaryColor,
                1.2f),  // display amount
                null,  // no header
                giveSpannable(context,
                    bodyToDisplay,
                    bodyToDisplay,
                    com.zalvonex.dometcorse.R.color.orange,
                    1.2f
                ),  // body
                com.zalvonex.dometcorse.R.drawable.ic_bank_card_warning,  // icon
                status,   // status
                amountToPay
            ) //amountToPay
        }

        // Same fields as uptakeUpcomingTransactionHeader: "+ " prefixed amount and light blue
        // card.
        private fun makeupUpcomingTransactionHeader(context: Context, status:String, amountToDisplay: Double?):PayingButtonModel
        {
            return PayingButtonModel(context.getString(com.zalvonex.dometcorse.R.string.invoices_payments_upcoming_transaction),
                null,
                themeText(context,
                    amountToDisplay?.let { abs(it) },
                    "+ ",
                    com.zalvonex.dometcorse.R.color.PrimaryColor,
                    1.2f
                ),
                com.zalvonex.dometcorse.R.drawable.ic_bank_card_light_blue,
                status)
        }

        private fun makeupUpcomingTransactionStoppedHeader(context: Context, status:String, amountToDisplay: Double?): PayingButtonModel
        {
            return PayingButtonModel(context.getString(com.zalvonex.dometcorse.R.string.invoices_payments_upcoming_transaction),
                null,
                themeText(context,
                    amountToDisplay?.let { abs(it) },
                    "+ ",
                    com.zalvonex.dometcorse.R.color.PrimaryColor,
                    1.2f
                ),
                com.zalvonex.dometcorse.R.drawable.ic_bank_card_light_blue,
                status)
        }


        // Mensualisation in progress: the header is a plain String in the first slot. The "on
        // going" text is read with getText into the third slot, so it keeps resource styling and
        // is not themed here.
        private fun makeupMakeMensualisationOngoingHeader(context: Context, status:String): PayingButtonModel
        {
            val headerToDisplay = context.getString(com.zalvonex.dometcorse.R.string.dashboard_paying_button_mensualisation)

            return PayingButtonModel(headerToDisplay,
                null,
                context.getText(com.zalvonex.dometcorse.R.string.dashboard_paying_button_on_going),
                com.zalvonex.dometcorse.R.drawable.ic_monthly_withdrawal,
                status)
        }

        // Same header as the ongoing mensualisation model. The third slot holds the stopping text,
        // wholly styled in gray_hint_equilibre at 1.0, with the withdrawal "off" icon.
        private fun makeupMonthlyOnGoingStoppingHeader(context: Context, status:String): PayingButtonModel
        {
            val bodyToDisplay = context.getString(com.zalvonex.dometcorse.R.string.dashboard_paying_button_stopping)

            return PayingButtonModel(context.getString(com.zalvonex.dometcorse.R.string.dashboard_paying_button_mensualisation),
                null,
                giveSpannable(
                    context, bodyToDisplay, bodyToDisplay,
                    com.zalvonex.dometcorse.R.color.gray_hint_equilibre, 1f
                ), com.zalvonex.dometcorse.R.drawable.ic_monthly_withdrawal_off,
                status)
        }

        // Same model as the other on-going payment builders; the stopped variant below matches it
        // as well.
        private fun makeupMonthlyOnGoingPayment(context: Context, status:String): PayingButtonModel
        {
            return PayingButtonModel(null,
                context.getText(com.zalvonex.dometcorse.R.string.invoices_payments_on_going_payment),
                null,
                com.zalvonex.dometcorse.R.drawable.ic_bank_card_on_going,
                status)
        }

        private fun makeupMonthlyOngoingPaymentStopped(context: Context, status:String): PayingButtonModel
        {
            return PayingButtonModel(null,
                context.getText(com.zalvonex.dometcorse.R.string.invoices_payments_on_going_payment),
                null,
                com.zalvonex.dometcorse.R.drawable.ic_bank_card_on_going,
                status)
        }

        // Same fields as the PRELEVE upcoming withdrawal builders: title, unprefixed amount,
        // monthly withdrawal icon.
        private fun makeupUpcomingPaymentHeader(context: Context, status:String, amountToDisplay: Double?): PayingButtonModel
        {
            return PayingButtonModel(context.getString(com.zalvonex.dometcorse.R.string.dashboard_paying_button_upcoming_payment_title),
                null,
                themeText(context, amountToDisplay, null, com.zalvonex.dometcorse.R.color.PrimaryColor, 1.2f),
                com.zalvonex.dometcorse.R.drawable.ic_monthly_withdrawal,
                status)
        }

        private fun makeupUpcomingPaymentStoppedHeader(context: Context, status:String, amountToDisplay: Double?): PayingButtonModel
        {
            return PayingButtonModel(context.getString(com.zalvonex.dometcorse.R.string.dashboard_paying_button_upcoming_payment_title),
                null,
                themeText(context, amountToDisplay, null, com.zalvonex.dometcorse.R.color.PrimaryColor, 1.2f),
                com.zalvonex.dometcorse.R.drawable.ic_monthly_withdrawal,
                status)
        }

        // Reads the up-to-date text with getText into a local first; the resulting model matches
        // the other up-to-date builders.
        private fun makeupUpToDatedSituationStoppedHeader(context: Context, status: String): PayingButtonModel
        {
            val headerToDisplay = context.getText(com.zalvonex.dometcorse.R.string.dashboard_paying_button_up_to_date_situation)

            return PayingButtonModel(null, headerToDisplay, null,
                com.zalvonex.dometcorse.R.drawable.ic_bank_card_validated, status
            )
        }

        // Error model: maintenance title in the first slot, error subtitle read with getText into
        // the third slot, and the close icon.
        private fun makeupUnknownStatusHeader(context: Context, status:String): PayingButtonModel
        {
            return PayingButtonModel(context.getString(com.zalvonex.dometcorse.R.string.invoices_payments_error_maint_title),
                null,
                context.getText(com.zalvonex.dometcorse.R.string.invoices_payments_error_subtitle),
                com.zalvonex.dometcorse.R.drawable.ic_close,
                status)
        }

        // Builds the amount text and passes its integer part as the part to style. Example: 1234.5
        // with supplement "+ " gives "+ 1234.50 €" and the part "1234". A null amount gives an
        // empty text and an empty part.
        private fun themeText(context: Context, amount: Double?, supplement: String?, stylingColorId: Int, proportion: Float): Spannable
        {
            // toInt truncates toward zero and clamps to the Int range, while %.2f rounds. So 9.999
            // reads "10.00 €" with "9" as the part to style, and what happens then is left to
            // StringHelper.styleAStringPart.
            val mainPart = amount?.toInt()
            val theObject = supplement ?: ""
            // String.format uses the default locale, so a decimal-comma locale yields "12,50" and
            // the replace below turns it into "12.50". For a null amount it still runs, but
            // fullText ignores its result.
            val format = String.format("%.2f", amount)
            // The supplement comes first and the euro sign follows after a space, so any prefix
            // stays outside the number.
            val fullText = if (amount == null) "" else theObject + format.replace(",", ".") + " \u20ac"

            // When amount is null, both the text and the part to style are the empty string.
            return giveSpannable(context, fullText, mainPart?.toString() ?: fullText, stylingColorId, proportion)
        }

        // Single place that turns a color resource id into a color int with ContextCompat.getColor
        // and forwards to StringHelper.styleAStringPart. A null motherString is passed on as an
        // empty string.
        private fun giveSpannable(context: Context, motherString: String?, styleablePart: String, stylingColorId: Int, proportion: Float): Spannable
        {
            return StringHelper.styleAStringPart(
                motherString ?: "",
                styleablePart,
                ContextCompat.getColor(context, stylingColorId),
                proportion
            )
        }
    }
}
