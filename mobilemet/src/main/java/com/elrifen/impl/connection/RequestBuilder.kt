package com.elrifen.impl.connection

/**
 * requests is a JSON array of each command's toJson joined by commas, so no commands gives "[]".
 */
class RequestBuilder(
    /** A list of RequestCommands to execute all requests in 1 call.  */
    private val requestCommands: List<RequestCommand> = emptyList()
) {
    /**
     * Returns a String containing the json representation of all RequestCommands.
     *
     * @return A String containing the json representation of all RequestCommands.
     */
    val requests: String
        get() = "[" + requestCommands.joinToString(
            separator = ","
        ) { it.toJson() } + "]"
}
