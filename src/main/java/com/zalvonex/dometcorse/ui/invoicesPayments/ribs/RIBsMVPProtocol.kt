package com.zalvonex.dometcorse.ui.invoicesPayments.ribs

import com.zalvonex.dometcorse.base.MVPContract
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoRIB

interface RIBsMVPProtocol {

    interface View : MVPContract.MVPView {

        /**
         * Go to the screen validating the selected RIB
         */
        fun goToValidateRIBScreen(selectedRIB: BillingInfoRIB)
    }

    /**
     * getScreenTitle and getIconResource return resource ids, and null keeps the layout default. A
     * null or empty redirection opens nothing.
     */
    interface Presenter<V : View> : MVPContract.MVPPresenter<V> {

        /**
         * Return Screen Title
         */
        fun getScreenTitle(): Int?

        /**
         * Return Screen Icon Resource
         */
        fun getIconResource(): Int?

        /**
         * Return Screen Redirection
         */

        fun getRedirection(): String?

        /**
         * Return the sorted RIBs list
         */
        fun getSortedRibsList(): ArrayList<BillingInfoRIB>

    }
}
