package com.zalvonex.dometcorse.data.datamodels.responses

/**
 * name() and valueOf use the constant names, not the comments beside them.
 */
enum class OfferType {
    // Tarif Bleu
    TARIF_BLEU,
    //IEG
    TARIF_IEG
}
