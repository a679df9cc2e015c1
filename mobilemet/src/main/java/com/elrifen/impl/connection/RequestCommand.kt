/*
 * Serialises one command with Gson, name first and then parameters and properties, each left out
 * when null; e.g. RequestCommand("x", mapOf("a" to listOf("1"))).toJson() gives
 * {"name":"x","parameters":{"a":["1"]}}.
 */
package com.elrifen.impl.connection

import com.google.gson.Gson

/** One command of a request: {"name": ..., "parameters": {...}, "properties": {...}}. */
class RequestCommand(
    private val name: String,
    private val parameters: Map<String, List<String>>? = null,
    private val properties: Map<String, Any>? = null
) {
    fun toJson(): String {
        val command = linkedMapOf<String, Any>("name" to name)
        parameters?.let { command["parameters"] = it }
        properties?.let { command["properties"] = it }
        return Gson().toJson(command)
    }
}
