/*
 * A callback that the contracts list uses to report the tapped contract.
 */
package com.zalvonex.dometcorse.ui.contracts

import com.zalvonex.dometcorse.data.datamodels.responses.Contract

interface OnClickListener {

    fun onClick(contract : Contract)
}
