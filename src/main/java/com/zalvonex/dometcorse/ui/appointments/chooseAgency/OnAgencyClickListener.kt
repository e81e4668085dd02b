/*
 * Reports a tapped agency by its index in the adapter's agency list.
 */
package com.zalvonex.dometcorse.ui.appointments.chooseAgency

interface OnAgencyClickListener {
    fun onAgencyClicked(agencyIndex: Int)
}
