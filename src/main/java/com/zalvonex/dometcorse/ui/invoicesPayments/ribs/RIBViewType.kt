/*
 * Screen variants passed through fragment arguments into the RIBs presenter.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.ribs

enum class RIBViewType {
    AutomaticLevyWhileSubscribing,
    AutomaticLevyAfterSubscription,
    monthlyLevy
}
