package com.zalvonex.dometcorse.data.datamodels.responses

//Model for Billing details
class Facture(


    var consommationFacture: String?,

    var consommationFactureEuro: String?,

    var consommationHC: String?,

    var consommationHP: String?,

    var dateEdition: String?,

    var datePeriodeConsoDebut: String?,

    var datePeriodeConsoFin: String?,

    var info: String?,

    var montantTTC: String?,

    var statutPaiement: String?,

    var typeDeFacture: String?,

    var typeReleve: String?,

    var url: String,

    var reference: String?

)
