/*
 * Holds events in an EventQueue until handleAllEvents runs. That call passes each event to the
 * handlers the HandlerRegistry holds for its class name, then empties the queue.
 */
package com.elrifen.plugin.events

/** Queues events and hands each to the handlers subscribed to its class. */
class ElriFenEventManagerImpl {
    private val queue = EventQueue()
    private val registry = HandlerRegistry()

    fun subscribe(className: String, handler: EventHandler, uuid: String) {
        registry.subscribe(uuid, className, handler)
    }

    fun addEvent(event: Event) {
        queue.addEvent(event)
    }

    fun handleAllEvents() {
        for (event in queue.getQueue()) {
            // The lookup key is the event's own runtime class name, e.g. a subclass's name rather
            // than Event's.
            for (pair in registry.getHandlers(event::class.java.name)) pair.handler.handleEvent(event)
        }
        queue.clearEvents()
    }

    fun clearEvents() {
        queue.clearEvents()
    }
}
