/*
 * Enum constants matched by their exact names; the names are used as they stand.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

enum class RateOptionCode{
    BASE,
    HP_HC,
    TPN_BASE,
    TPN_HP_HC}
