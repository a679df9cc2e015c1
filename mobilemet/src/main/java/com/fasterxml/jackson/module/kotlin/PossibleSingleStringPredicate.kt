/*
 * Works as a named check and, through invoke, as a plain function value, so a filter can use
 * either form.
 */
package com.fasterxml.jackson.module.kotlin

import com.fasterxml.jackson.annotation.JsonProperty
import kotlin.reflect.KFunction
import kotlin.reflect.jvm.javaType

// True for a callable taking one String parameter that is neither ignored nor annotated with @JsonProperty
internal class PossibleSingleStringPredicate(val ignoredNames: Set<String>) : (KFunction<*>) -> Boolean {
    /**
     * KFunction.parameters counts an instance receiver, so an unbound member function with one
     * String argument has two parameters and fails. A top-level fun of(s: String) passes unless
     * "s" is in ignoredNames.
     */
    fun isPossibleSingleString(callable: KFunction<*>): Boolean {
        // The parameter's Java type must be String itself, so a nullable String parameter also
        // passes.
        return callable.parameters.size == 1 &&
            callable.parameters[0].name !in ignoredNames &&
            callable.parameters[0].type.javaType == String::class.java &&
            callable.parameters[0].annotations.none { it.annotationClass.java == JsonProperty::class.java }
    }

    /**
     * Lets an instance serve as a (KFunction) -> Boolean predicate.
     */
    override fun invoke(callable: KFunction<*>): Boolean = isPossibleSingleString(callable)
}
