/*
 * Serializable status code and text; both getters map code through ServiceStatus.valueOf on each
 * read.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

import java.io.Serializable

class OptionalServiceStatus(var code: String, var text: String?) :
    Serializable {
    /**
     * Java callers see this getter as getoptionalServiceStatus.
     */
    @get:JvmName("getoptionalServiceStatus")
    val optionalServiceStatus: ServiceStatus?
        get() = ServiceStatus.valueOf(code)
    val isServiceSubscribe: Boolean
        get() = ServiceStatus.valueOf(code) == ServiceStatus.SOUSCRIT
}
