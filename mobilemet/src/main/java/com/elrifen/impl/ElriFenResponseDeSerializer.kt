package com.elrifen.impl

import com.elrifen.impl.connection.ElriFenResponse
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.elrifen.ElriFenClient
import java.lang.reflect.Type

/**
 * Internal class responsible for the deserialization of the JSON string.
 *
 */
internal class ElriFenResponseDeSerializer : JsonDeserializer<Collection<ElriFenResponse>> {

    /**
     * Manual parsing of the JSON including custom types in the mapping.
     *
     * @param json The JSON element being deserialized
     * @param type The type of the collection being deserialized
     * @param context The context for deserialization
     *
     * @return The collection that was inflated based on the JSON.
     */
    override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): Collection<ElriFenResponse> {
        val pls = mutableListOf<ElriFenResponse>()
        // Input that is not a JSON array gives an empty collection instead of an error.
        if (!json.isJsonArray) return pls
        for (pl in json.asJsonArray) {
            pls.add(parseResponse(pl))
        }
        return pls
    }

    companion object {

        /**
         * This is the actual parsing method, while the deserialize method just does the looping.
         *
         * The custom types in the mapping are manually parsed via the [ElriFenResponseParser].
         *
         * @param json A single response's JSON in the data array.
         *
         * @return The response whose json was parsed
         */
        private fun parseResponse(json: JsonElement): ElriFenResponse {

            val data = hashMapOf<String, String>()
            val languageData = hashMapOf<String, Map<String, String>>()
            val properties = hashMapOf<String, List<String>>()

            val interactions = mutableListOf<Interaction>()
            val connections = mutableListOf<ElriFenClient.Connection>()
            val segments = mutableListOf<ElriFenClient.Segment>()

            // Loop through each object that was returned in the response
            for ((key, value) in json.asJsonObject.entrySet()) {

                // Parse the normal properties (key-value pairs).
                if (value.isJsonPrimitive) {
                    // Top-level primitives are stored as strings in data, and no locale map is
                    // created for them.
                    data[key] = value.asString
                    continue
                }

                // Locale as values need to be put aside
                val localeValues = hashMapOf<String, String>()

                // Any non-primitive top-level value must be a JSON object; for an array or null,
                // asJsonObject throws.
                for ((localeKey, localeValue) in value.asJsonObject.entrySet()) {

                    if (localeValue.isJsonPrimitive) {
                        localeValues[localeKey] = localeValue.asString
                        continue
                    }

                    // Non-primitive entries under any other key are ignored.
                    when (localeKey) {
                        "properties" -> {
                            // Arrays are property values, objects are values per language.
                            for ((lKey, lVal) in localeValue.asJsonObject.entrySet()) {
                                // An array becomes a multi-valued property, e.g. "age": ["31"]
                                // gives properties["age"] = [31]; an object becomes a per-language
                                // map under the same name.
                                if (lVal.isJsonArray) {
                                    val values = mutableListOf<String>()
                                    lVal.asJsonArray.forEach { v -> values.add(v.asString) }
                                    properties[lKey] = values
                                } else {
                                    val m = hashMapOf<String, String>()
                                    for ((pKey, pVal) in lVal.asJsonObject.entrySet()) {
                                        m[pKey] = pVal.asString
                                    }
                                    languageData[lKey] = m
                                }
                            }
                        }
                        "interactions" -> {
                            for (iVal in localeValue.asJsonArray) {
                                if (iVal.isJsonPrimitive) {
                                    // A primitive inside these arrays is stored under the outer
                                    // key, not the locale key, so a later primitive replaces an
                                    // earlier one.
                                    data[key] = iVal.asString
                                    continue
                                }
                                interactions.add(ElriFenResponseParser.getInteraction(iVal))
                            }
                        }
                        "connections" -> {
                            for (cVal in localeValue.asJsonArray) {
                                if (cVal.isJsonPrimitive) {
                                    data[key] = cVal.asString
                                    continue
                                }
                                connections.add(ElriFenResponseParser.getConnection(cVal))
                            }
                        }
                        "segments" -> {
                            for (sVal in localeValue.asJsonArray) {
                                if (sVal.isJsonPrimitive) {
                                    data[key] = sVal.asString
                                    continue
                                }
                                segments.add(ElriFenResponseParser.getSegment(sVal))
                            }
                        }
                    }

                }

                // This runs after the inner loop, so an empty map is still stored for every object
                // entry. It replaces any per-language map that "properties" stored under the same
                // name. For example, "title": {"en":"Hi","nl":"Hoi"} gives languageData["title"] =
                // {en=Hi, nl=Hoi}.
                languageData[key] = localeValues

            }

            return ElriFenResponse(data, languageData, properties, interactions, connections, segments)

        }
    }
}
