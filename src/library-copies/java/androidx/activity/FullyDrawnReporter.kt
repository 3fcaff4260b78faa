/*
 * Under the lock on c, a() marks d true, then runs and drops every queued lambda in e, in
 * insertion order.
 */
package androidx.activity

import java.util.concurrent.Executor

class FullyDrawnReporter(
    executor: Executor,
    reportFullyDrawn: () -> Unit,
) {
    @JvmField val a: Executor = executor
    @JvmField val b: () -> Unit = reportFullyDrawn
    @JvmField val c = Any()
    @JvmField var d = false
    @JvmField val e = ArrayList<() -> Unit>()

    fun a() {
        synchronized(c) {
            d = true
            e.forEach { it.invoke() }
            // Clearing stops a later call from rerunning these lambdas.
            e.clear()
        }
    }
}
