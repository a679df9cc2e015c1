/*
 * Presents one Interaction and its connections as an InteractionContext, choosing a single
 * locale's parameters once, when the object is built. The init block passes the given locale to
 * resolveParameters, or the interaction's default locale when the given one is blank.
 * resolveParameters tries the requested locale, then the default locale, then the first locale key
 * in the map. Most properties read straight from the interaction, while parameters hands out a
 * copy of the resolved map.
 */
package com.elrifen.impl

import android.app.Activity
import android.view.View
import com.elrifen.ElriFenClient
import com.elrifen.impl.configuration.Logger

internal class InteractionContextImpl(
        private val interaction: Interaction,
        private val connections: List<ElriFenClient.Connection>,
        private val activity: Activity,
        locale: String) : ElriFenClient.InteractionContext {

    private val logger = Logger.getInstance("BC_INTERACTIONCONTEXT")
    private val resolvedParameters = hashMapOf<String, List<String>>()
    private val defaultLocale = interaction.defaultLocale

    init {
        val allParameters = interaction.parameters
        // A blank locale goes straight to the default locale; when that is null too,
        // resolvedParameters stays empty.
        if (locale.isNotBlank()) {
            resolvedParameters.putAll(resolveParameters(allParameters, locale))
        } else if (defaultLocale != null) {
            resolvedParameters.putAll(resolveParameters(allParameters, defaultLocale))
        }
    }

    /**
     * Resolve the parameters based on the locale.
     *
     * @param allParameters all parameters for all locales
     * @param locale string representing the locale
     * @return a map with the parameters for the given locale
     */
    private fun resolveParameters(allParameters: Map<String, Map<String, List<String>>>, locale: String): Map<String, List<String>> {
        val allLocales = allParameters.keys
        val parametersForLocale = allParameters[locale]
        if (parametersForLocale != null) {
            logger.info("Locale used: $locale for plugin '${interaction.pluginClass}'")
            return parametersForLocale
        }
        // Comparing defaultLocale with locale stops the recursion when the default itself is
        // missing; e.g. request "fr", default "en", keys {"de"}: "fr" misses, "en" misses, and
        // "de" is then picked below.
        if (defaultLocale != null && defaultLocale != locale) {
            logger.info("The locale '${locale}' doesn't exists, using default locale '$defaultLocale' instead. Based on all locales: $allLocales")
            return resolveParameters(allParameters, defaultLocale)
        }
        if (allParameters.isNotEmpty()) {
            // Takes the first key in the map's iteration order; since that key exists, the
            // recursive call returns at the lookup above.
            val newLocale = allLocales.iterator().next()
            logger.info("The default locale $locale is not valid, using the first valid locale '$newLocale' instead. Based on all locales: $allLocales")
            return resolveParameters(allParameters, newLocale)
        }
        logger.info("The interaction doesn't contain locales.")
        return hashMapOf()
    }

    override fun getConnection(id: String): ElriFenClient.Connection? {
        // An empty id returns null without scanning the list.
        if (id.isEmpty()) {
            return null
        }
        // Linear scan in list order, so if two connections share an id the earlier one is
        // returned.
        for (connection in connections) {
            if (connection.id == id) {
                return connection
            }
        }
        return null
    }

    override val dialogueId: String
        get() = interaction.dialogueId

    override val dialogueName: String
        get() = interaction.dialogueName

    override val interactionId: String
        get() = interaction.id

    override val interactionTypeId: String
        get() = interaction.interactionTypeId

    override val name: String
        get() = interaction.name

    override val parameters: Map<String, List<String>>
        get() = HashMap(resolvedParameters)

    override val pluginType: String
        get() = interaction.pluginType

    override val positionIdentifier: String
        get() = interaction.positionId

    override val positionName: String
        get() = interaction.positionName

    override val view: View?
        get() = getView(activity, positionIdentifier)
}
