package com.zalvonex.dometcorse.data.datamodels.responses

//Consumption model for creating user consumption details
class ConsumptionModel(

    var beginTs: String,

    var endTs: String,

    var consumption: Consumption,

    var standingCharge: Int,

    var totalCost: Int,

    var hasValidData: Boolean

)
