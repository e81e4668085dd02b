/*
 * Serializable agency record in which every field is nullable.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

import java.io.Serializable

data class Agency(var id: String?, var name: String?, var addressLine: String?, var city: String?, var postalCode: String?) : Serializable
