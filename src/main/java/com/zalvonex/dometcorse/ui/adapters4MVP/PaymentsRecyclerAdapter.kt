/*
 * Drives a mixed payments list whose rows are supplied and bound by a presenter. The adapter asks
 * the presenter for the count and for each item, and maps the item's model class to a view type
 * constant. It then inflates the cell layout for that type and hands binding back to the presenter
 * together with the created holder. Holders of tappable cells receive the shared click listener
 * when they are created. An item whose class is not mapped gets type -1, which makes holder
 * creation log the error and throw.
 */
package com.zalvonex.dometcorse.ui.adapters4MVP

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.monitoring.analytics.CrashesLogger
import com.zalvonex.dometcorse.ui.adapters4MVP.presenters.BaseAdapterPresenter
import com.zalvonex.dometcorse.ui.adapters4MVP.viewHolders.BaseViewHolder
import com.zalvonex.dometcorse.ui.adapters4MVP.viewHolders.Payment2TextsIconViewHolder
import com.zalvonex.dometcorse.ui.adapters4MVP.viewHolders.PaymentBoldTextArrowViewHolder
import com.zalvonex.dometcorse.ui.adapters4MVP.viewHolders.PaymentFullSpanButtonViewHolder
import com.zalvonex.dometcorse.ui.adapters4MVP.viewHolders.PaymentHeaderViewHolder
import com.zalvonex.dometcorse.ui.adapters4MVP.viewHolders.PaymentIconBoldTextViewHolder
import com.zalvonex.dometcorse.ui.adapters4MVP.viewHolders.PaymentMediumTextTextViewHolder
import com.zalvonex.dometcorse.ui.adapters4MVP.viewHolders.PaymentRoundedButtonViewHolder
import com.zalvonex.dometcorse.ui.invoicesPayments.OnItemClickListener
import com.zalvonex.dometcorse.ui.invoicesPayments.model.Payments2MediumTextsModel
import com.zalvonex.dometcorse.ui.invoicesPayments.model.PaymentsGonnaPayModel
import com.zalvonex.dometcorse.ui.invoicesPayments.model.PaymentsHeaderModel
import com.zalvonex.dometcorse.ui.invoicesPayments.model.PaymentsLastInvoiceModel
import com.zalvonex.dometcorse.ui.invoicesPayments.model.PaymentsRoundedButtonModel
import com.zalvonex.dometcorse.ui.invoicesPayments.model.PaymentsSectionHeadingModel
import com.zalvonex.dometcorse.ui.invoicesPayments.model.PaymentsTextAndArrowModel

/**
 * The presenter is the only data source. The listener reaches only the full-span button,
 * two-texts-icon, bold-text-arrow and rounded-button holders, not the other three kinds.
 */
class PaymentsRecyclerAdapter(
    private var presenter: BaseAdapterPresenter<Any>,
    var listener: OnItemClickListener
    ) : RecyclerView.Adapter<BaseViewHolder>() {


    /**
     * Each constant is returned by getItemViewType and matched in onCreateViewHolder, so a new row
     * kind needs a value here and a branch in both methods.
     */
    companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_TEXT_TEXT_ICON = 1
        const val VIEW_TYPE_BOLD_TEXT_ARROW = 2
        const val VIEW_TYPE_MEDIUM_TEXT_TEXT = 3
        const val VIEW_TYPE_ICON_BOLD_TEXT = 4
        const val VIEW_TYPE_ROUNDED_BLUE_BUTTON = 5
        const val VIEW_TYPE_FULL_SPAN_BUTTON = 6
    }

    override fun getItemCount() = presenter.itemsCount()

    override fun getItemViewType(position: Int): Int {
        // The type follows the runtime class of the presenter's item; for example, a
        // PaymentsGonnaPayModel at position 3 yields 6 and so a full-span button cell.
        return when (presenter.item(position)) {
            is PaymentsHeaderModel -> VIEW_TYPE_HEADER
            is PaymentsGonnaPayModel -> VIEW_TYPE_FULL_SPAN_BUTTON
            is PaymentsLastInvoiceModel -> VIEW_TYPE_TEXT_TEXT_ICON
            is PaymentsTextAndArrowModel -> VIEW_TYPE_BOLD_TEXT_ARROW
            is PaymentsSectionHeadingModel -> VIEW_TYPE_ICON_BOLD_TEXT
            is Payments2MediumTextsModel -> VIEW_TYPE_MEDIUM_TEXT_TEXT
            is PaymentsRoundedButtonModel -> VIEW_TYPE_ROUNDED_BLUE_BUTTON
            else -> -1
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Binding is fully delegated: the presenter fills a holder whose subtype was created from
        // this position's view type.
        presenter.onBindItemAtPosition(position, holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Each branch inflates its layout against parent without attaching it, because
        // RecyclerView attaches the returned view itself.
        return when (viewType) {
            VIEW_TYPE_HEADER -> PaymentHeaderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.cell_invoices_payments_header, parent, false)
            )
            VIEW_TYPE_FULL_SPAN_BUTTON -> PaymentFullSpanButtonViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.cell_invoices_payments_full_span_button, parent, false), listener
            )
            VIEW_TYPE_TEXT_TEXT_ICON -> Payment2TextsIconViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.cell_invoices_payments_2texts_1icon, parent, false), listener
            )
            VIEW_TYPE_BOLD_TEXT_ARROW -> PaymentBoldTextArrowViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.cell_invoices_payments_bold_text_arrow, parent, false), listener
            )
            VIEW_TYPE_MEDIUM_TEXT_TEXT -> PaymentMediumTextTextViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.cell_invoices_payments_2_medium_texts, parent, false)
            )
            VIEW_TYPE_ICON_BOLD_TEXT -> PaymentIconBoldTextViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.cell_invoices_payments_icon_bold_text, parent, false)
            )
            VIEW_TYPE_ROUNDED_BLUE_BUTTON -> PaymentRoundedButtonViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.cell_invoices_payments_rounded_blue_button, parent, false), listener
            )
            else -> {
                // Reached for -1 or any other unknown type. The exception is reported to
                // CrashesLogger before it is thrown, since no holder can be returned.
                val exception = IllegalStateException("UNEXPECTED_ERROR")
                CrashesLogger.logUnexpectedError(exception)
                throw exception
            }
        }
    }


}
