package com.elrifen.impl.connection

import com.elrifen.impl.ElriFenClientImpl
import com.google.gson.GsonBuilder

/**
 * Every builder returns a RequestCommand with a command name, optional parameters and optional
 * properties. Parameter values are always lists of strings.
 */
internal object ConnectorCommands {

    /**
     * Creates a command to add the given properties to the visitor profile.
     *
     * @param values the properties to add.
     * @return a command to add the given properties.
     */
    fun getAddPropertiesCommand(values: Map<String, Collection<String>>) =
        RequestCommand("addProperties", null, mapOf("properties" to values))

    /**
     * Creates a command to create an event with the given type and interaction id.
     *
     * @param eventType
     *             the event type to create
     * @param interactionId
     *             the identifier of the interaction
     * @return a command to create the event.
     */
    fun getCreateEventCommand(eventType: ElriFenClientImpl.EventType, interactionId: String) = RequestCommand(
        "createEvent",
        mapOf(
            "type" to listOf(eventType.toString()),
            "interaction" to listOf(interactionId)
        ),
        null
    )

    /**
     * Creates a command to get the given properties of the given profile.
     *
     * @param hash An encrypted identifier of the visitor profile for which to get properties.
     * @param propertyIds the identifiers of the properties to get the value for.
     * @return a command to get the given properties of the given profile.
     */
    fun getGetPropertiesCommand(hash: String?, propertyIds: List<String>?): RequestCommand {
        val parameters = mutableMapOf<String, List<String>>()
        // Hash and property are added only when non-null; with both null the command is sent with
        // an empty parameter map.
        if (hash != null) parameters["hash"] = listOf(hash)
        if (propertyIds != null) parameters["property"] = propertyIds

        return RequestCommand("getProperties", parameters, null)
    }

    /**
     * Creates a command to increment the given properties.
     *
     * @param values the properties to increment.
     * @return a command to increment the given properties.
     */
    fun getIncrementPropertiesCommand(values: Map<String, Collection<String>>) =
        RequestCommand("incrementProperties", null, mapOf("properties" to values))

    /**
     * Creates a command to retrieve interactions for the given interaction event.
     *
     * @param eventType  the interaction event type.
     * @param properties the context in which the call was made
     * @return the command to retrieve the interactions static bundle
     */
    fun getInteractionsCommand(
        eventType: String,
        properties: Map<String, Any>
    ): RequestCommand {
        val parameters = mutableMapOf<String, List<String>>()
        parameters["type"] = listOf(eventType)
        // Add empty list in which the created eventId can be returned:
        val id = mutableListOf<String>()
        // The interaction list starts empty, unlike getCreateEventCommand, which sends the
        // interaction id.
        parameters["interaction"] = id

        // PageView events do not pass any timeline context
        if (!"PAGEVIEW".equals(
                eventType,
                true // ignoreCase
            )
        ) {
            // PAGEVIEW is matched ignoring case. Other types send the properties serialized by
            // Gson as one JSON string in a single-element list, e.g. ["{\"a\":1}"].
            parameters["timelineContext"] =
                listOf(GsonBuilder().create().toJson(properties))
        }
        // This uses the same "createEvent" command name as getCreateEventCommand.
        return RequestCommand("createEvent", parameters, null)
    }

    /**
     * Creates a command to retrieve the current profile.
     * @return a command to retrieve the current profile.
     */
    fun getProfileCommand(): RequestCommand {
        val parameters = mutableMapOf<String, List<String>>()
        // The flag is passed as the string "true" because every parameter value is a list of
        // strings.
        parameters["forceCreate"] = listOf("true")

        return RequestCommand("getProfile", parameters, null)
    }

    /**
     * Creates a command to retrieve the property labels.
     *
     * @return A `getPropertyLabels` command.
     */
    fun getPropertyLabelsCommand() = RequestCommand("getPropertyLabels")

    /**
     * Creates a command to set the given properties in the visitor profile.
     *
     * @param values the properties to set.
     * @return a command to set the given properties.
     *
     */
    fun getSetPropertiesCommand(values: Map<String, Collection<String>>) =
        RequestCommand("setProperties", null, mapOf("properties" to values))

}
