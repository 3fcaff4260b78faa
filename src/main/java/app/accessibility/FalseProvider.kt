/*
 * Singleton function object that takes no arguments and always yields false.
 */
package app.accessibility

object FalseProvider : Function0<Boolean> {
    override fun invoke(): Boolean = false
}
