/*
 * A single shared function object that returns its argument unchanged.
 */
package app.functions

object IdentityFunction : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = it
}
