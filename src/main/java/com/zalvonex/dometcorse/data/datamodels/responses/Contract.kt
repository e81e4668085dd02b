package com.zalvonex.dometcorse.data.datamodels.responses

//Contract details
class Contract(

    var clientAccountId: String,


    var edl: com.zalvonex.dometcorse.data.datamodels.responses.Edl?,

    var firstName: String?,

    var id: String,

    var lastName: String?,

    var reference: String,

    var status: ContractStatus,

    var title: String?

)
