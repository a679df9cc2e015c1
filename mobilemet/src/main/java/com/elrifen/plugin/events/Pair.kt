/*
 * Links an event handler to the UUID it subscribed under.
 */
package com.elrifen.plugin.events

class Pair(val handler: EventHandler, val id: String)
