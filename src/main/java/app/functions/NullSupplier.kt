/*
 * A single shared no-argument function object that always returns null.
 */
package app.functions

object NullSupplier : () -> Nothing? {
    override fun invoke(): Nothing? {
        return null
    }
}
