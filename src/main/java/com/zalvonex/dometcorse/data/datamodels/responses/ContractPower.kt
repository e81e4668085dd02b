package com.zalvonex.dometcorse.data.datamodels.responses

//Contract model for creating user contract details
class ContractPower (

    var unit: String,

    var value: String

)
