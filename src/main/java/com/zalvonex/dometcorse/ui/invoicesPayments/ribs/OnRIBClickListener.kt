package com.zalvonex.dometcorse.ui.invoicesPayments.ribs

/**
 * Implemented by RIBsFragment; the index is passed unchanged to the presenter's selectRIB.
 */
interface OnRIBClickListener {

    /**
     * Performed action when user click on one of RIB in recyclerView
     */
    fun onRIBClicked(ribIndex: Int)
}
