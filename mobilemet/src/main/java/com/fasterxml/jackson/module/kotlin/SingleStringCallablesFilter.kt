/*
 * Usable as a function value over a collection of callables; e.g. given f(s: String) and g(n:
 * Int), it returns [g].
 */
package com.fasterxml.jackson.module.kotlin

import kotlin.reflect.KFunction

internal class SingleStringCallablesFilter(val predicate: PossibleSingleStringPredicate) : (Collection<KFunction<*>>) -> Collection<KFunction<*>> {
    override fun invoke(callables: Collection<KFunction<*>>): Collection<KFunction<*>> {
        // Keeps only the callables that predicate.isPossibleSingleString rejects.
        return callables.filterNot { predicate.isPossibleSingleString(it) }
    }
}
