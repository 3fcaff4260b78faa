/*
 * Stores a failed task's error in the shared holder, then on the main thread counts the task as
 * finished. When the count reaches the fragment's number of sizes, it clears the selection and
 * resumes the waiting continuation with the stored error.
 */
package app.alderix.result

import com.torletro.videoaddesigner.alderix.AldeRixResultFragment

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun recoverFromFailure(
    exception: Ref.ObjectRef<Any?>,
    throwable: Throwable,
    counter: Ref.IntRef,
    frag: AldeRixResultFragment,
    cont: Continuation<Boolean>
) {
    exception.element = throwable
    val isFinished = Ref.BooleanRef()
    withContext(Dispatchers.Main) {
        // Counting on the main thread keeps increments from parallel tasks in order. For example,
        // with three sizes, the third call raises the count to 3 and resumes.
        val done = ++counter.element
        isFinished.element = (done == frag.sizes.size)
        if (isFinished.element) {
            frag.selectedItems.clear()
            val ex = exception.element as Throwable?
            if (ex != null) {
                cont.resumeWithException(ex)
            } else {
                cont.resume(true)
            }
        }
    }
}
