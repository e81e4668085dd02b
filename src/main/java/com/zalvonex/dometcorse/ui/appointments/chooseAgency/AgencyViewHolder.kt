/*
 * Holds one agency row and looks up its name, street line and postal code/city text views once,
 * when the row is created; a layout missing any of these ids fails right away.
 */
package com.zalvonex.dometcorse.ui.appointments.chooseAgency

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalvonex.dometcorse.R

internal class AgencyViewHolder (view: View): RecyclerView.ViewHolder(view) {

    val name: TextView = view.findViewById(R.id.agency_name)!!
    val addressLine: TextView = view.findViewById(R.id.agency_address_line)!!
    val addressCityCP: TextView = view.findViewById(R.id.agency_address_city_cp)!!

}
