/*
 * Fixed set of monthly payment status codes; declaration order sets each constant's ordinal.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

enum class MonthlyPaymentStatus {
    VIDE,PROPOSITION,ATTENTE_DE_MISE_EN_SERVICE_DU_CONTRAT,
    ATTENTE_PROCHAINE_FACTURATION,EN_COURS_DE_CREATION,
    EN_COURS,EN_COURS_DE_CESSATION,CESSE,ATTENTE_FOURNITURE_RIB,
    ATTENTE_VALIDATION_COORDONNEES_BANCAIRES
}
