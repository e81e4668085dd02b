package com.zalvonex.dometcorse.data.datamodels.responses

//Contract model for creating user contract details
class Edl(


    var address: EdlAdresse,

    var id: String,

    var reference: String,

    var isSmartMeter: Boolean

)
