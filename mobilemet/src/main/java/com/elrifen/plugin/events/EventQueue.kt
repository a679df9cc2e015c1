/*
 * Holds pending events behind one lock; every method is synchronized on the queue, and getQueue
 * returns a copy so later adds or clears do not change it.
 */
package com.elrifen.plugin.events

class EventQueue {

    private val events = mutableListOf<Event>()

    @Synchronized
    fun addEvent(event: Event) {
        events.add(event)
    }

    @Synchronized
    fun clearEvents() {
        events.clear()
    }

    @Synchronized
    fun getQueue(): List<Event> = ArrayList(events)

    @Synchronized
    fun removeByScreenName(screenName: String?) {
        val newList = mutableListOf<Event>()
        events.forEach {
            if (screenName == null || screenName == it.screenName) {
                newList.add(it)
            }
        }
        events.clear()
        events.addAll(newList)
    }
}
