/*
 * Resumes the waiting coroutine on the first call only and ignores the integer result; the shared
 * flag prevents a second resume, which a continuation rejects.
 */
package app.billing

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

class InAppResumeCallback(private val resumed: Ref.BooleanRef, private val continuation: Continuation<Unit>) : Any(), Function1<Int, Unit> {
    override operator fun invoke(result: Int) {
        if (!resumed.element) {
            resumed.element = true
            continuation.resume(Unit)
        }
    }
}
