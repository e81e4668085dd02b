/*
 * Groups six non-null, mutable String properties, including year as text, into one request object.
 */
package com.zalvonex.dometcorse.data.datamodels.requests

class TotalConsumptionRequest(
        var adresseMail: String,
        var codeCentre: String,
        var referenceClient: String,
        var referenceEDL: String,
        var statutInfrastructure: String,
        var year: String
)
