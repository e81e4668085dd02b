package com.zalvonex.dometcorse.data.datamodels.responses

//Contract model for creating user contract details
class ContractOfferType(


    var code: String,

    var text: String?

) {

    /**
     * valueOf throws IllegalArgumentException when code names no OfferType constant exactly.
     */
    val offerType: OfferType
        get() = OfferType.valueOf(code)

}
