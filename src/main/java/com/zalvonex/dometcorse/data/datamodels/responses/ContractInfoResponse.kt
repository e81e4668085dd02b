/*
 * Contract details returned by the server for one contract, with client role, supply point, offer,
 * rate option and optional services, plus the inherited error fields.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

//Contract details information
class ContractInfoResponse(

    var clientAccountId: String,


    var clientRole: ClientRole,


    var edl: Edl,

    var firstName: String?,

    var id: String,

    var reference: String,

    var lastName: String?,

    var offerType: com.zalvonex.dometcorse.data.datamodels.responses.ContractOfferType,

    var optionalServices: ArrayList<OptionalService>,

    var power: ContractPower?,

    var rateOption: com.zalvonex.dometcorse.data.datamodels.responses.ContractRateOption,

    var title: String?

) : BaseErrorResponse() {
    val servicesWithoutCustomDateRegulation: List<OptionalService>
        get() {
            val optionalServiceList = ArrayList<OptionalService>()
            for (optionalService in optionalServices) {
                // The match is exact and case-sensitive against the string form of
                // DATE_REGLEMENT_PERSONNALISEE, and every other service is copied in its original
                // order into a fresh list on each read.
                if (optionalService.name != ServiceName.DATE_REGLEMENT_PERSONNALISEE.toString()) {
                    optionalServiceList.add(optionalService)
                }
            }
            return optionalServiceList
        }
}
