/*
 * A role code with optional text; role re-parses code with valueOf on each read.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

class ClientRole(var code: String, var text: String?) {
    val role: Role
        get() = Role.valueOf(code)
}
