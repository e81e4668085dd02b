/*
 * Builds the agency list rows: row 0 is a fixed header and every later row shows one agency.
 * getItemViewType gives each row a type, onCreateViewHolder picks the layout and holder from that
 * type, and onBindViewHolder fills the agency rows and reports taps to the listener as an index
 * into items.
 */
package com.zalvonex.dometcorse.ui.appointments.chooseAgency

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.data.datamodels.responses.Agency

class ChooseAgencyAdapter(val items: List<Agency>, val context: Context, private val onAgencyClickListener: OnAgencyClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One extra row for the header: 3 agencies give 4 rows, and rows 1 to 3 show items[0] to
     * items[2]; an empty list still shows the header alone.
     */
    override fun getItemCount(): Int {
        return items.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Row 0 gets no binding, so the header shows its layout as inflated.
        if (position != 0) {

            // Position 0 is the header, so agencies are shifted by one
            val agency = items[position - 1]

            when (holder) {

                is AgencyViewHolder -> {
                    holder.name.text = agency.name
                    // A null address hides the address line, like an empty one.
                    if (agency.addressLine != null) {
                        if (agency.addressLine!!.isEmpty()) {
                            holder.addressLine.visibility = View.GONE
                        } else {
                            // Rows are recycled, so a row hidden for an earlier agency must be
                            // made visible again here, or it would stay GONE.
                            holder.addressLine.visibility = View.VISIBLE
                            holder.addressLine.text = agency.addressLine
                        }
                    } else {
                        holder.addressLine.visibility = View.GONE
                    }
                    holder.addressCityCP.text = context.getString(R.string.appointment_adresse_city_cp_text, agency.postalCode, agency.city)
                    // setOnClickListener replaces the listener left by an earlier bind of the same
                    // recycled row, and the index passed on skips the header.
                    holder.itemView.setOnClickListener {
                        onAgencyClickListener.onAgencyClicked(position - 1)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        fun createViewHolder(parent: ViewGroup, layoutId: Int): RecyclerView.ViewHolder {
            val layoutInflater = LayoutInflater.from(context)
            val view = layoutInflater.inflate(layoutId, parent, false)

            // The holder class follows the layout: agency_cell gets AgencyViewHolder, whose field
            // lookups need that layout's ids, and any other layout gets the plain header holder.
            return if (layoutId == R.layout.agency_cell) AgencyViewHolder(view)
            else AgencyHeaderViewHolder(view)
        }

        return if (viewType == 0) createViewHolder(parent, R.layout.agency_top_cell)
        else createViewHolder(parent, R.layout.agency_cell)
    }

    /**
     * Must agree with onCreateViewHolder, which treats type 0 as the header and any other value as
     * an agency row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0
        else 1
    }

}
