/*
 * Turns response JSON objects into Interaction, Connection and Segment values. Missing or null
 * text fields become empty strings, except defaultLocale, which may stay null.
 */
package com.elrifen.impl

import com.elrifen.ElriFenClient
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/** Reads the interaction, connection and segment objects of a server response. */
internal object ElriFenResponseParser {
    /**
     * An absent key or a JSON null gives null; asJsonObject throws unless the element is an
     * object.
     */
    private fun JsonElement.text(key: String): String? = asJsonObject.get(key)?.takeIf { !it.isJsonNull }?.asString

    private fun lists(o: JsonObject?): Map<String, List<String>> =
        o?.entrySet()?.associate { (k, v) -> k to v.asJsonArray.map { it.asString } } ?: emptyMap()

    fun getInteraction(json: JsonElement): Interaction {
        // Keyed first by locale: {"en": {"title": ["Hi"]}} gives en -> title -> [Hi].
        val parameters = json.asJsonObject.getAsJsonObject("parameters")?.entrySet()
            ?.associate { (locale, v) -> locale to lists(v.asJsonObject) } ?: emptyMap()
        return Interaction(
            json.text("id") ?: "", json.text("name") ?: "", json.text("interactionTypeId") ?: "",
            json.text("pluginClass") ?: "", json.text("pluginType") ?: "", json.text("positionId") ?: "",
            json.text("positionName") ?: "", json.text("dialogueId") ?: "", json.text("dialogueName") ?: "",
            json.text("defaultLocale"), parameters
        )
    }

    fun getConnection(json: JsonElement): ElriFenClient.Connection = ConnectionImpl(json.text("id") ?: "", lists(json.asJsonObject.getAsJsonObject("parameters")))

    fun getSegment(json: JsonElement) = ElriFenClient.Segment(json.text("id") ?: "", json.text("name") ?: "")
}
