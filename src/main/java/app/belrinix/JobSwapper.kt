package app.belrinix

import coroutines.CoroutineLauncher
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

/**
 * Registers the current coroutine's job, cancelling and awaiting the previously
 * registered one, then runs [body] and clears the registration again.
 */
class JobSwapper(
    private val block: CoroutineScope.() -> Any,
    private val currentJob: AtomicReference<JobHolder?>,
    private val body: suspend (Any?) -> Any?
) {
    suspend fun CoroutineScope.swap(): Any? {
        val newJob = JobHolder(
            CoroutineLauncher.jobOf(coroutineContext)!!,
            block()
        )
        // Swapping before cancelling means a later caller sees this job as current at once; the
        // previous job is cancelled and joined so its body has finished before this body starts.
        currentJob.getAndSet(newJob)?.let {
            it.job?.cancel()
            it.job?.join()
        }

        return try {
            // The value computed by block is passed on, so body never runs without it.
            body(newJob.value)
        } finally {
            // Clear the slot only while it still holds this job
            while (!currentJob.compareAndSet(newJob, null) && currentJob.get() === newJob) {
            }
        }
    }
}
