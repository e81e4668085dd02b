/*
 * Service identifiers as enum constants; a value must match a constant name exactly.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

enum class ServiceName {
    EQUILIBRE,
    FACELEC,
    SERVICERELEVECONFIANCESMS,
    SERVICERELEVECONFIANCE,
    DATE_REGLEMENT_PERSONNALISEE
}
