/*
 * Resumes the waiting subscription query coroutine once and ignores the integer result; the shared
 * flag turns any later call into a no-op.
 */
package app.billing

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

class SubsResumeCallback (private val resumed: Ref.BooleanRef, private val continuation: Continuation<Unit>) :
    Any(),
    Function1<Int, Unit> {
    override operator fun invoke(result: Int) {
        if (!resumed.element) {
            resumed.element = true
            continuation.resume(Unit)
        }
    }
}
