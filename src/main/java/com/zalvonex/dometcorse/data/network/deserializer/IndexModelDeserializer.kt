/*
 * Builds an IndexModel by handing the element's serialized JSON text to
 * IndexModelHelper.populateIndexDataInHistogram; the type and context are ignored, and a null
 * element becomes the text "null".
 */
package com.zalvonex.dometcorse.data.network.deserializer

import com.zalvonex.dometcorse.helpers.IndexModelHelper
import com.zalvonex.dometcorse.models.historique.IndexModel
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class IndexModelDeserializer : JsonDeserializer<IndexModel> {
    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext?): IndexModel {
        return IndexModelHelper.populateIndexDataInHistogram(json.toString())
    }
}
