/*
 * Maps event class names to handler and UUID pairs under one lock. subscribe adds at most one pair
 * per UUID per class, getHandlers returns a copy of a class's pairs, and removeHandlerByUUID drops
 * a UUID from every class.
 */
package com.elrifen.plugin.events

class HandlerRegistry {

    // className, [<listener, id>]
    private val handlersByClassName = mutableMapOf<String, MutableList<Pair>>()

    @Synchronized
    fun getHandlers(className: String): List<Pair> {
        // An unknown class name gives an empty list rather than null.
        return handlersByClassName[className]?.let { ArrayList(it) } ?: ArrayList()
    }

    @Synchronized
    fun removeHandlerByUUID(uuid: String) {
        // Rebuilding drops classes left empty: if class A holds only (h1, "u1"), removing "u1"
        // removes key A.
        val newMap = mutableMapOf<String, MutableList<Pair>>()
        for ((key, value) in handlersByClassName) {
            val list = purge(value, uuid)
            if (list.isNotEmpty()) {
                newMap[key] = list.toMutableList()
            }
        }
        handlersByClassName.clear()
        handlersByClassName.putAll(newMap)
    }

    @Synchronized
    fun subscribe(uuid: String, className: String, handler: EventHandler) {
        val handlers = handlersByClassName[className]
        if (handlers == null) {
            val value: MutableList<Pair> = ArrayList()
            value.add(Pair(handler, uuid))
            handlersByClassName[className] = value
        } else if (!containsUUID(handlers, uuid)) {
            handlers.add(Pair(handler, uuid))
        }
    }

    companion object {

        fun containsUUID(values: List<Pair>, uuid: String) = values.any { uuid == it.id }

        fun purge(values: List<Pair>, uuid: String): List<Pair> = values.filter { it.id != uuid }
    }
}
