package com.fasterxml.jackson.module.kotlin

import kotlin.reflect.KFunction

internal class b(val c: a) : (Collection<KFunction<*>>) -> Collection<KFunction<*>> {
    override fun invoke(callables: Collection<KFunction<*>>): Collection<KFunction<*>> {
        // Keeps only the callables that c.a rejects.
        return callables.filterNot { c.a(it) }
    }
}
