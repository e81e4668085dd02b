/*
 * Wraps the dashboard consumption periods and derives index month models and error-code checks
 * from them.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

import com.zalvonex.dometcorse.helpers.IndexModelHelper
import com.zalvonex.dometcorse.models.historique.IndexMonthModel
import com.google.gson.Gson

//Model for creating user dashboard consumption details
class DashboardConsumptionResponse(

    var consumptions: List<ConsumptionModel>

) : BaseErrorResponse() {

    /**
     * Serializes this whole response to JSON with Gson on every read, then converts it through
     * IndexModelHelper.
     */
    val indexModelConsumptions: List<IndexMonthModel>
        get() = IndexModelHelper.populateIndexDataInDashBoard(Gson().toJson(this))

    val isEquilibreError: Boolean
        get() = error?.code.equals(
            "EQUILIBRE_SERVICE_NON_ACTIVE",
            ignoreCase = true
        )

    /**
     * This match is case-sensitive, and a missing error yields false.
     */
    val isTechnicalError: Boolean
        get() = error?.code.equals("DASHBOARD_CONSOMMATIONS_INDISPONIBLE")
}
