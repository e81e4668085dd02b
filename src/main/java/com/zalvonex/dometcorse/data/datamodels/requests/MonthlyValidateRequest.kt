/*
 * Has the same three fields as MonthlyEstimationPriceRequest, but as a separate data class type.
 */
package com.zalvonex.dometcorse.data.datamodels.requests

data class MonthlyValidateRequest(var idContrat: String, var jourExigibiliteDuMois: Int?, var montantMensuel: String?)
