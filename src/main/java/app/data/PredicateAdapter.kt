package app.data

import java.util.function.Predicate

/**
 * Hands a Kotlin test function to Java's removeIf and filter. [kind] tells the merged adapters
 * apart; the tree uses kind 4, which answers what the function returns.
 */
class PredicateAdapter(
    private val function: Function1<Any?, Any?>,
    private val kind: Int
) : Predicate<Any?> {
    override fun test(t: Any?): Boolean = function(t) as Boolean
}
