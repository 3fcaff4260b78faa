/*
 * Singleton no-argument function whose every call returns false.
 */
package app.accessibility

object FalseFlagProvider : Function0<Boolean> {
    override fun invoke(): Boolean = false
}
