/*
 * Each constant carries a fixed uppercase string in role that differs from the constant's own
 * name.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

enum class Role(val role: String) {
    holderOnly("TITULAIRE"),
    holderIsPayer("TITULAIRE_PAYEUR"),
    payer("PAYEUR")
}
