/*
 * Function object that always throws IllegalStateException when invoked.
 */
package app.lifecycle

object MissingLifecycleOwnerProvider : Function0<Nothing> {
    override fun invoke(): Nothing {
        error("CompositionLocal LocalLifecycleOwner not present")
    }
}
