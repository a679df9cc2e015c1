package com.elrifen.impl.connection

import com.elrifen.impl.configuration.Logger

/**
 * Helper class to retrieve an available Android [android.webkit.CookieManager] instance,
 * with the right error handling when this fails.
 */
internal object CookieManager {
    private val logger = Logger.getInstance("BC_CONNECTOR")
    /**
     * runCatching catches any Throwable from getInstance, so this returns null on failure and
     * callers must handle null. An IllegalArgumentException is logged without its stack trace.
     */
    fun getInstance(): android.webkit.CookieManager? = runCatching { android.webkit.CookieManager.getInstance() }
        .onFailure { e ->
            when (e) {

                is IllegalArgumentException ->
                    logger.error("Unable to retrieve CookieManager: ${e.message}")
                else ->
                    logger.error("Exception caught when retrieving a CookieManager: ${e.message}", e)
            }
        }.getOrNull()
}
