/*
 * Receives each queued event that matches a class the handler subscribed to.
 */
package com.elrifen.plugin.events

/** Receives the events it subscribed to. */
interface EventHandler {
    fun handleEvent(event: Event)
}
