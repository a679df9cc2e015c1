/*
 * Implements the client by queuing each call as a JSON POST on one background thread, with cookies
 * passed to and from CookieManager. The profile request is queued first, from init. An event's
 * answer yields interactions; PluginManager resolves their plugin classes, which are built by
 * reflection and started on the main thread. Setting profile values sends a command and ignores
 * the answer.
 */
package com.elrifen.impl

import android.app.Activity
import com.elrifen.ElriFenClient
import com.elrifen.impl.configuration.Logger
import com.elrifen.impl.connection.ConnectorCommands
import com.elrifen.impl.connection.CookieManager
import com.elrifen.impl.connection.ElriFenResponse
import com.elrifen.impl.connection.RequestBuilder
import com.elrifen.impl.connection.RequestCommand
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.concurrent.Executors

/**
 * Sends the command array to the server (session kept in the web view cookies) off the main
 * thread, and runs the plugins of the interactions the server answers an event with.
 */
internal class ElriFenClientImpl(private val serverUrl: String, @Volatile var activity: Activity) : ElriFenClient {
    enum class EventType { PAGEVIEW, CLICK, CUSTOM }

    private val logger = Logger.getInstance("BC_CLIENT")
    private val pluginManager = PluginManager(activity.application)
    @Volatile
    private var profileId = ""
    // One request at a time, in order: each carries the session cookie the ones before it set.
    private val requests = Executors.newSingleThreadExecutor()

    init {
        // Queued before any other call, so it runs first; until its answer sets profileId,
        // getProfileId returns the empty string.
        send(listOf(ConnectorCommands.getProfileCommand())) { r -> r.firstOrNull()?.singleMap?.get("profileId")?.let { profileId = it } }
    }

    override fun getProfileId() = profileId

    override fun createEvent(type: String, properties: Map<String, String>) {
        send(listOf(ConnectorCommands.getInteractionsCommand(type, properties))) { responses ->
            val plugins = mutableListOf<ElriFenClient.Plugin>()
            for (response in responses) for (interaction in response.interactions) {
                val pluginClass = pluginManager.getPlugin(interaction.pluginClass) ?: continue
                val context = InteractionContextImpl(interaction, response.connections, activity, Locale.getDefault().toString())
                // Each plugin class needs a public constructor taking exactly an
                // InteractionContext; if one lacks it, the exception ends this callback in send's
                // catch and no plugin of the event starts.
                plugins.add(pluginClass.getConstructor(ElriFenClient.InteractionContext::class.java).newInstance(context))
            }
            // The callback runs on the request thread, so the batch goes to PluginManager on the
            // UI thread, and only when it is not empty.
            if (plugins.isNotEmpty()) activity.runOnUiThread { pluginManager.initialize(plugins) }
        }
    }

    override fun setProfileValue(key: String, value: String) {
        // Sends the same command as setProfileValues with a one-element list; e.g. key "city" and
        // value "Oslo" become {"city": ["Oslo"]}.
        send(listOf(ConnectorCommands.getSetPropertiesCommand(mapOf(key to listOf(value))))) {}
    }

    override fun setProfileValues(key: String, values: List<String>) {
        send(listOf(ConnectorCommands.getSetPropertiesCommand(mapOf(key to values)))) {}
    }

    private fun send(commands: List<RequestCommand>, done: (Collection<ElriFenResponse>) -> Unit) {
        requests.execute {
            try {
                val connection = URL(serverUrl).openConnection() as HttpURLConnection
                val cookies = CookieManager.getInstance()
                cookies?.getCookie(serverUrl)?.let { connection.setRequestProperty("Cookie", it) }
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(RequestBuilder(commands).requests.toByteArray()) }
                // Every Set-Cookie header, matched ignoring case, is stored before the body is
                // read; e.g. two such headers make two setCookie calls.
                connection.headerFields.filterKeys { "Set-Cookie".equals(it, ignoreCase = true) }.values.flatten().forEach { cookies?.setCookie(serverUrl, it) }
                // HttpURLConnection throws here for an error status, so that answer goes to the
                // catch and done is not called.
                val body = connection.inputStream.bufferedReader().use { it.readText() }
                val type = object : TypeToken<Collection<ElriFenResponse>>() {}.type
                done(GsonBuilder().registerTypeAdapter(type, ElriFenResponseDeSerializer()).create().fromJson(body, type))
            } catch (e: Exception) {
                // Failures are only logged; done never runs for them, and the executor goes on
                // with later requests.
                logger.error("Request to $serverUrl failed", e)
            }
        }
    }
}
