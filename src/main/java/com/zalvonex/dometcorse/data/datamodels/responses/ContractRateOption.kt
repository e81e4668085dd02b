package com.zalvonex.dometcorse.data.datamodels.responses

//Contract model for creating user contract details
class ContractRateOption(

    var code: String,

    var text: String?

) {

    /**
     * valueOf throws IllegalArgumentException when code names no RateOptionCode constant exactly.
     */
    val contractRateOptionCode: RateOptionCode
        get() = RateOptionCode.valueOf(code)

}
