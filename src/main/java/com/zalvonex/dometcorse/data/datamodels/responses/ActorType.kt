package com.zalvonex.dometcorse.data.datamodels.responses

class ActorType(var code: String, var text: String?) {

    /**
     * Retun current type enum
     * @return Type
     */
    fun getType(): Type {
        // Throws IllegalArgumentException unless code exactly matches a Type constant name, case
        // included.
        return Type.valueOf(code)
    }
}
