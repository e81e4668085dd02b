/*
 * Two contract or account states as enum constants, ACTIF and CESSE.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

enum class Status{ACTIF,CESSE}
