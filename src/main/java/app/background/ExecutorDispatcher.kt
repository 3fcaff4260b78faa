/*
 * Runs each dispatched coroutine block on a three-thread pool, but first holds the block on its
 * worker thread until stateFlow reads false.
 */
package app.background

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext

class ExecutorDispatcher : CoroutineDispatcher() {
    /**
     * Starts false, so blocks run at once; setting it true holds every block not yet past the
     * check, each keeping a pool thread blocked.
     */
    val stateFlow = MutableStateFlow(false)
    val executor = Executors.newFixedThreadPool(3)

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        executor.submit(Runnable {
            runBlocking {
                // Suspend on the state flow first, then run the task
                stateFlow.first { value -> !value }
                block.run()
            }
        })
    }
}
