package com.zalvonex.dometcorse.data.datamodels.responses

//Contract model for creating user contract details
class EdlAdresse(


    var addressLine: String?,

    var city: String?,

    var postalCode: String?,

    var route: String?

)
