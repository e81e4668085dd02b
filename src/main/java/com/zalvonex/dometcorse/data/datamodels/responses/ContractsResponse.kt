package com.zalvonex.dometcorse.data.datamodels.responses

//Contract model for creating user contract details
class ContractsResponse(


    var contracts: List<Contract>

) : BaseErrorResponse()
