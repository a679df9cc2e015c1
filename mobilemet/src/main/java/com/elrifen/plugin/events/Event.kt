package com.elrifen.plugin.events

/** Something that happened in the app that plugins may react to, tagged with its screen. */
open class Event(val screenName: String? = null)
