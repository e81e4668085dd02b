/*
 * Validates Kotlin models against their JSON before returning them from Gson. deserialize first
 * parses normally, then check walks the declared fields. A non-nullable field that is absent or
 * JSON null aborts the walk with a JsonParseException and an analytics event. Nested objects are
 * checked recursively with a growing path of field names, and list fields are rebuilt keeping only
 * items that isAvailableElement accepts. Filtered lists are written back into the input tree,
 * which is parsed again.
 */
package com.zalvonex.dometcorse.data.network.deserializer

import com.zalvonex.dometcorse.data.datamodels.responses.BaseErrorResponse
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.lang.reflect.Field
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlin.reflect.jvm.kotlinProperty

private val ARGUMENT_PREFIX = "class "
/**
 * Compared with simpleName, so String and Boolean fields are never descended into.
 */
private val STRING_TYPE_NAME = "String"
private val BOOLEAN_TYPE_NAME = "Boolean"
/**
 * Type.toString gives e.g. "class com.a.Foo", or "? extends com.a.Foo" for a Kotlin List<Foo>;
 * stripping both prefixes leaves "com.a.Foo" for Class.forName.
 */
private val ARGUMENT_PREFIX_EXTEND = "? extends "

/**
 * Holds no state; it builds plain Gson instances without custom adapters, so its own parses do not
 * re-enter this deserializer.
 */
class CustomDeserializer<T> : JsonDeserializer<T> {

    /**
     * Walks the given fields against the JSON: reports a missing non-nullable field as an error,
     * and strips from lists the items that lack non-nullable fields of their element type.
     */
    @Throws(ClassNotFoundException::class)
    private fun check(
        initialElement: JsonElement?,
        element: JsonElement?,
        fields: Array<Field>,
        argumentsArray: ArrayList<String>
    ): Pair<JsonElement?, Exception?> {
        // jsonElement is the same tree object as initialElement, so the list edits below change
        // the caller's JSON in place.
        var jsonElement = initialElement
        // Default result: the tree with no error, returned when element is null or no field fails.
        var mPair: Pair<JsonElement?, Exception?> = Pair(initialElement, null)
        if (element != null) {
            fields.forEach { field ->
                if (argumentsArray.isNotEmpty() && element.asJsonObject.keySet().contains(argumentsArray.first())) {
                    argumentsArray.clear()
                }
                // Uses the fully qualified name, so any List type containing "List" takes this
                // branch, e.g. java.util.List or java.util.ArrayList.
                val simpleName = (field.type as Class<*>).name

                // The second test keeps out types whose name merely contains List but which are
                // not List implementations.
                if (simpleName.contains("List") && List::class.java.isAssignableFrom(field.type)) {
                    val array = JsonArray()
                    val type = element.asJsonObject[field.name]
                    // An absent key leaves the JSON untouched; a present value that is not an
                    // array is replaced by an empty array.
                    if (type != null) {
                        if (type is JsonArray) {
                            val iterator: Iterator<JsonElement> = type.asJsonArray.iterator()
                            while (iterator.hasNext()) {
                                val value = iterator.next()
                                try {
                                    val genericType = field.genericType as ParameterizedType
                                    // Only items whose element class has all its non-nullable
                                    // fields present are copied into the new array.
                                    if (isAvailableElement(
                                            value,
                                            genericType.actualTypeArguments[0]
                                                .toString()
                                                .removePrefix(ARGUMENT_PREFIX)
                                                .removePrefix(ARGUMENT_PREFIX_EXTEND)
                                        )
                                    ) {
                                        array.add(value)
                                    }
                                } catch (e: JsonParseException) {
                                }
                            }
                        }

                        val jsonObject = JsonObject()
                        jsonObject.add(field.name, array)

                        // Follow the path of nested field names down to the object holding this list
                        var jsonElement2: JsonElement? = jsonElement
                        // The path holds the names of nested fields passed down when recursing, and
                        // is walked from the root down to the object that owns this list.
                        for (i in argumentsArray) {
                            if (jsonElement2 is JsonObject) {
                                jsonElement2 = jsonElement2.asJsonObject[i]
                            }
                        }

                        // If the path ends on a missing or non-object value, nothing is written
                        // and the original list stays.
                        if (jsonElement2 is JsonObject) {
                            jsonElement2.add(field.name, array)
                        }

                        // The result is reset to the tree with no error after each list field.
                        mPair = Pair(jsonElement, null)
                    }
                } else {
                    // Fields without a Kotlin property give null here and are skipped, so no
                    // presence check applies to them.
                    field.kotlinProperty?.returnType?.isMarkedNullable?.let { isMarkedNullable ->
                        val exceptions: Exception? = try {
                            field.isAccessible = true
                            val element2 = element.asJsonObject?.get(field.name)
                            // Example: for a non-null name: String and JSON {"name": null}, this
                            // logs the class and field name and ends the whole walk with that
                            // error.
                            if (!isMarkedNullable && (element2 == null || element2.isJsonNull)) {
                                AnalyticsManager.getInstance().logEvent(
                                    "jsonDecodeError",
                                    hashMapOf(
                                        "Class" to field.declaringClass.name,
                                        "EmptyField" to field.name
                                    )
                                )
                                return Pair(null, JsonParseException("Missing field in JSON: ${field.name}"))
                            }
                            // Only object-typed fields other than String and Boolean that arrive
                            // as JSON objects are descended into; non-null Kotlin Int or Boolean
                            // map to primitives and stop here.
                            if (!field.type.isPrimitive && field.type.simpleName != STRING_TYPE_NAME) {
                                if (field.type.simpleName != BOOLEAN_TYPE_NAME && element2 is JsonObject) {
                                    // The path extended with this field is passed down so lists
                                    // found deeper can be located from the root.
                                    mPair = check(
                                        initialElement,
                                        element2,
                                        field.type.declaredFields,
                                        ArrayList(argumentsArray + field.name)
                                    )
                                }
                            }
                            // A nested error becomes the value of exceptions, and the nested pair
                            // is then returned unchanged to the caller.
                            mPair.second
                        } catch (illegalArgumentException: IllegalArgumentException) {
                            return Pair(null, illegalArgumentException)
                        } catch (e2: IllegalAccessException) {
                            return Pair(null, e2)
                        }
                        if (exceptions != null) {
                            return mPair
                        }
                    }
                }
            }
        }
        return mPair
    }

    /** Tells whether the element holds every non-nullable field of the named class, recursively. */
    @Throws(ClassNotFoundException::class)
    private fun isAvailableElement(element: JsonElement?, className: String): Boolean {
        // Each non-nullable field must be present and not JSON null, and fields of types that are
        // neither primitive nor String are checked again against their own class name.
        fun whenAvailable(): Boolean {
            Class.forName(className).declaredFields.forEach { field ->
                field.kotlinProperty?.returnType?.isMarkedNullable?.let { isMarkedNullable ->
                    if (!isMarkedNullable) {
                        val elementTmp = element?.asJsonObject?.get(field.name)
                        if (elementTmp == null || elementTmp.isJsonNull) {
                            return false
                        } else if (!field.type.isPrimitive && field.type.simpleName != STRING_TYPE_NAME) {
                            if (!isAvailableElement(
                                    elementTmp,
                                    field.type.name
                                )
                            ) {
                                return false
                            }
                        }
                    }
                }
            }
            return true
        }

        return whenAvailable()
    }

    override
    fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): T {
        // typeOfT must be a plain Class, not a parameterized type, or the cast fails; this first
        // parse is also the fallback result.
        val deserializedObject: Any = Gson().fromJson(json, (typeOfT as Class<*>))
        // Uses the runtime class of the parsed object to list its declared fields.
        val className = Class.forName(deserializedObject::class.java.name)
        val fields = className.declaredFields
        // Starts at the root with an empty path of field names.
        val checkResultPair = check(json, json, fields, arrayListOf())
        if (checkResultPair.second == null) {
            // first is the input tree with its lists filtered, so this parse yields the object
            // without the rejected list items.
            return Gson().fromJson(checkResultPair.first, typeOfT) as T
        } else {
            // The target class must extend BaseErrorResponse for the cast; when the response
            // carries an error, the unfiltered first parse is returned instead of throwing.
            val baseResponse = Gson().fromJson(json, className)
            if ((baseResponse as BaseErrorResponse).error == null) {
                throw checkResultPair.second!!
            }
            return deserializedObject as T
        }
    }
}
