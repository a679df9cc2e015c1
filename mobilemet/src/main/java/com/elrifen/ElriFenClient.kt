/*
 * Declares how an app talks to the engagement server: it reports events and sets profile values,
 * one string or a list per key. The server answers an event with interactions, and each becomes a
 * Plugin built with an InteractionContext that can look up the connections sent with it.
 */
package com.elrifen

import android.view.View

/** The engagement client: the visitor profile and the events sent to the ElriFen server. */
interface ElriFenClient {
    fun getProfileId(): String

    fun createEvent(type: String, properties: Map<String, String>)

    fun setProfileValue(key: String, value: String)

    fun setProfileValues(key: String, values: List<String>)

    /** A connection the server sends with an interaction: an id and its parameters. */
    interface Connection {
        val id: String
        val parameters: Map<String, List<String>>
    }

    /** A segment of visitors the profile belongs to. */
    data class Segment(val id: String, val name: String)

    /** What a plugin knows of the interaction it runs for. */
    interface InteractionContext {
        /**
         * Returns a nullable value, so callers must handle an id that matches no connection.
         */
        fun getConnection(id: String): Connection?
        val dialogueId: String
        val dialogueName: String
        val interactionId: String
        val interactionTypeId: String
        val name: String
        val parameters: Map<String, List<String>>
        val pluginType: String
        val positionIdentifier: String
        val positionName: String
        val view: View?
    }

    /** Client-side code of an interaction; built with its InteractionContext. */
    interface Plugin {
        fun onLoad()
        fun onDestroy()
    }
}
