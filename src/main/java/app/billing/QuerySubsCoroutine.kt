/*
 * Follows the same suspend-until-callback pattern as the in-app query, but for "subs";
 * SubsResumeCallback resumes the caller once the purchases query answers.
 */
package app.billing

import kotlinx.coroutines.GlobalScope
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

suspend fun querySubsCoroutine(billingWrapper: GoogleBillingWrapper) {
    suspendCoroutine<Unit> { continuation ->
        val resumed = Ref.BooleanRef()
        val callback = SubsResumeCallback(resumed, continuation)
        GlobalScope.launch { queryProductDetailsCoroutine(billingWrapper, "subs", callback) }
    }
}
