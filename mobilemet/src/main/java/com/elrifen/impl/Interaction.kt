package com.elrifen.impl

/**
 * This is a data class that represents an Interaction in the
 * response from the server.
 *
 * @property id The unique identifier of an interaction
 * @property name The name of the interaction
 * @property interactionTypeId The unique identifier of the interaction type which this interaction belongs to
 * @property pluginClass The name of the class that represents the plugin on the device
 * @property pluginType The plugin type of the interaction
 * @property positionId The unique identifier of the position to render this interaction
 * @property positionName The name of the position where this interaction is to be rendered
 * @property dialogueId The unique identifier of the dialogue where this interaction originates from
 * @property dialogueName The name of the dialogue where this interaction originates from
 * @property defaultLocale The default locale
 * @property parameters The map of parameters for this interaction
 */
data class Interaction(
        val id: String,
        val name: String,
        val interactionTypeId: String,
        val pluginClass: String,
        val pluginType: String,
        val positionId: String,
        val positionName: String,
        val dialogueId: String,
        val dialogueName: String,
        val defaultLocale: String?,
        val parameters: Map<String, Map<String, List<String>>> = mapOf())
