/*
 * Serializable optional service entry holding an id, a label, a name and a status.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

import java.io.Serializable

class OptionalService(var id: String?, var label: String?, name: String, status: OptionalServiceStatus) : Serializable {
    var name: String
    var status: OptionalServiceStatus
    init {
        this.name = name
        this.status = status
    }

    /**
     * Recomputed from the current name on every read, with nothing cached.
     */
    val serviceName: ServiceName?
        get() = ServiceName.valueOf(name)
}
