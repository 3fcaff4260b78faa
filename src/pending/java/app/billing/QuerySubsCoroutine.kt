package app.billing

import A7.U_2
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

suspend fun querySubsCoroutine(billingWrapper: GoogleBillingWrapper) {
    // Suspends until the subscription purchase query calls back.
    suspendCoroutine<Unit> { continuation ->
        val resumed = Ref.BooleanRef()
        val callback = SubsResumeCallback(resumed, continuation)
        U_2.b.launch { queryProductDetailsCoroutine(billingWrapper, "subs", callback) }
    }
}
