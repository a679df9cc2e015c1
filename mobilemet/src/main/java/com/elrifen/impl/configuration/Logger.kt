/*
 * Wraps android.util.Log under a fixed tag, with an error variant that also logs a stack trace.
 */
package com.elrifen.impl.configuration

import android.util.Log

/** Logcat under one tag per part of the client. */
class Logger private constructor(private val tag: String) {
    fun info(message: String) {
        Log.i(tag, message)
    }

    fun error(message: String) {
        Log.e(tag, message)
    }

    fun error(message: String, t: Throwable) {
        Log.e(tag, message, t)
    }

    companion object {
        /**
         * Each call builds a new Logger; nothing is cached.
         */
        fun getInstance(tag: String) = Logger(tag)
    }
}
