/*
 * A list row that is a single TextView acting as a button. text() sets its label and registers the
 * holder as the click listener, and status() records which PaymentsModelHelper.PaymentWalletState
 * the row stands for. onClick dispatches on that state to the matching OnItemClickListener
 * callback and logs analytics for E_FACTURE and SELF_LEVY. The icon and colour overrides do
 * nothing.
 */
package com.zalvonex.dometcorse.ui.adapters4MVP.viewHolders

import android.view.View
import android.widget.TextView
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager
import com.zalvonex.dometcorse.ui.invoicesPayments.OnItemClickListener
import com.zalvonex.dometcorse.ui.invoicesPayments.PaymentsModelHelper

class PaymentRoundedButtonViewHolder(
    itemView: View,
    private val listener: OnItemClickListener
) : BaseViewHolder(itemView), View.OnClickListener {

    /**
     * Null until status() is called, and then onClick falls into the else branch and ignores the
     * click.
     */
    private var status: PaymentsModelHelper.PaymentWalletState? = null

    override fun text(text: String?) {
        (itemView as TextView).text = text
        // The listener is attached only here, so a row whose text was never set stays unclickable.
        itemView.setOnClickListener(this)
    }

    override fun text(textId: Int) {
        // A zero id is skipped, which keeps the previous label and attaches no click listener.
        if (textId != 0)
            text(itemView.context.getString(textId))
    }

    override fun icon(icon: Int) {
    }

    fun status(status: PaymentsModelHelper.PaymentWalletState?) {
        // Also stored as the view tag, so code holding only the view can read the state.
        itemView.tag = status
        this.status = status
    }

    override fun onClick(v: View?) {
        when (status) {
            PaymentsModelHelper.PaymentWalletState.E_FACTURE -> {
                listener.onEFactureClicked()
                sendClickTag(
                    itemView.context.getString(R.string.clique_bouton_invoices_payments),
                    (itemView as TextView).text as String
                )
            }
            PaymentsModelHelper.PaymentWalletState.MONTHLY_PAYMENT -> listener.onMonthlyPaymentClicked()
            PaymentsModelHelper.PaymentWalletState.SELF_LEVY -> {
                listener.onSelfLevy()
                sendFunnelEventTag(itemView.context.getString(R.string.funnel_event_clique_activer_prelevement))
            }
            else -> {}
        }
    }

    fun sendFunnelEventTag(eventName: String?) {
        AnalyticsManager.getInstance().logEvent(eventName)
    }

    override fun textAndItsColor(text: Int, textColor: Int) {
    }

    override fun textAndItsColor(text: String?, textColor: Int) {
    }

    fun sendClickTag(screenName: String?, buttonTitle: String?) {
        AnalyticsManager.getInstance().logEvent(
            "clique",
            hashMapOf(
                "nom_ecran" to screenName,
                "bouton" to buttonTitle
            )
        )
    }
}
