/*
 * Holds the header row shown at the top of the agency list.
 */
package com.zalvonex.dometcorse.ui.appointments.chooseAgency

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class AgencyHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
