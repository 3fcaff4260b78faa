package renrozo

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** Observer of the preview's image errors: the first error ends the wait with false. */
class ImageErrorCallback(private val continuation: Continuation<Boolean>) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        if (value == null) return
        // A continuation resumes only once; a later error is dropped.
        try {
            continuation.resume(false)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}
