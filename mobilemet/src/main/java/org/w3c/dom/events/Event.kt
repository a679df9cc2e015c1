/*
 * Declares an event contract with initialization, default-action cancellation and propagation
 * stopping, but no implementation.
 */
package org.w3c.dom.events

public interface Event {
    public fun preventDefault()

    public fun stopPropagation()

    public fun initEvent(eventTypeArg: String, canBubbleArg: Boolean, cancelableArg: Boolean): Unit
}
