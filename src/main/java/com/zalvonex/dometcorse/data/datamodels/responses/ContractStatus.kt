package com.zalvonex.dometcorse.data.datamodels.responses

//Contract model for creating user contract details
class ContractStatus(

    var code: String,

    var text: String?

) {

    /**
     * valueOf throws IllegalArgumentException when code names no Status constant exactly.
     */
    val statusCode: Status
        get() = Status.valueOf(code)

}
