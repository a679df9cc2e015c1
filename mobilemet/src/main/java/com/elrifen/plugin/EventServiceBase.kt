/*
 * Groups JSON rules by event class name and subscribes this handler, under one listener UUID, to
 * each class that has rules. Subclasses call registerEvent, then subscribeListeners, and read a
 * class's rules through getRules.
 */
package com.elrifen.plugin

import com.elrifen.ElriFenClient
import com.elrifen.plugin.events.ElriFenEventFactory
import com.elrifen.plugin.events.Event
import com.elrifen.plugin.events.EventHandler
import org.json.JSONObject

/**
 * Base class handling events.
 */
abstract class EventServiceBase constructor(
    protected val elriFenClient: ElriFenClient,
    private val listenerUuid: String
) : EventHandler {

    /**
     * A list exists only once its first rule is added, so no list here is empty.
     */
    private val rulesByClassName: MutableMap<String, MutableList<JSONObject>> = HashMap()

    /**
     * Throws NullPointerException unless a rule was registered for the runtime class name of this
     * event.
     */
    protected fun getRules(event: Event): List<JSONObject> = rulesByClassName[event::class.java.name]!!

    protected fun subscribeListeners() {
        //subscribe for events
        val eventManager = ElriFenEventFactory.instance
        // Classes registered after this call are not subscribed, so registerEvent calls must come
        // first.
        for (className in rulesByClassName.keys) {
            eventManager.subscribe(
                className,
                this,
                listenerUuid
            )
        }
    }

    /**
     * Registers a rule for the provided className (Event).
     */
    fun registerEvent(rule: JSONObject, className: String) {
        val rules = rulesByClassName[className]
        if (rules == null) {
            val value: MutableList<JSONObject> = ArrayList()
            value.add(rule)
            rulesByClassName[className] = value
        } else {
            rules.add(rule)
        }
    }
}
