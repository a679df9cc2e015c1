/*
 * Holds the single shared event manager; @JvmField exposes it to Java as a static field.
 */
package com.elrifen.plugin.events

/** The one event manager, as the property `instance` and as `getInstance()`. */
object ElriFenEventFactory {
    @JvmField
    val instance = ElriFenEventManagerImpl()

    fun getInstance() = instance
}
