/*
 * Suspends until the in-app purchases query reports back through InAppResumeCallback. The query is
 * launched in GlobalScope, and if the callback never fires, the caller stays suspended.
 */
package app.billing

import kotlinx.coroutines.GlobalScope
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

suspend fun queryInAppCoroutine(billingWrapper: GoogleBillingWrapper) {
    suspendCoroutine<Unit> { continuation ->
        val resumed = Ref.BooleanRef()
        val callback: InAppResumeCallback = InAppResumeCallback(resumed, continuation)
        GlobalScope.launch { queryProductDetailsCoroutine(billingWrapper, "inapp", callback) }
    }
}
