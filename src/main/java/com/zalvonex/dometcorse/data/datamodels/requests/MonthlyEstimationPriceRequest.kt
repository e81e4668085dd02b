/*
 * Holds idContrat plus nullable jourExigibiliteDuMois and montantMensuel, with montantMensuel kept
 * as a String.
 */
package com.zalvonex.dometcorse.data.datamodels.requests

data class MonthlyEstimationPriceRequest(var idContrat: String, var jourExigibiliteDuMois: Int?, var montantMensuel: String?)
