package app.alderix.result

import com.torletro.videoaddesigner.alderix.AldeRixResultFragment
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.Ref

/**
 * A slot's session ended well (run on Main, as SessionPollingWorker calls it): counts the slot as
 * finished, and after fragment.sizes.size slots resumes the generation with the failure another
 * slot recorded (recoverFromFailure), or with true.
 */
internal class ScanAndSaveCoroutine(
    private val counter: Ref.IntRef,
    private val finished: Ref.BooleanRef,
    private val fragment: AldeRixResultFragment,
    private val failure: Ref.ObjectRef<Any?>,
    private val continuation: Continuation<Boolean>
) {

    fun run() {
        val done = ++counter.element
        finished.element = done == fragment.sizes.size
        if (finished.element) {
            val ex = failure.element as Throwable?
            if (ex != null) {
                continuation.resumeWithException(ex)
            } else {
                continuation.resume(true)
            }
        }
    }
}
