/*
 * Screen that shows the contract list by placing a new ContractsFragment in its single pane on
 * creation.
 */
package com.zalvonex.dometcorse.ui.contracts

import android.os.Bundle
import com.zalvonex.dometcorse.activities.SinglePanActivity

class ContractsActivity : SinglePanActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        replaceFragment(ContractsFragment.newInstance())
    }
}
