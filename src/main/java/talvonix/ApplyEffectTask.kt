/*
 * Runs one slot's effect job as a suspending routine. run gives a fresh task the source task's
 * session, and runEffect configures it, polls its status until it is done or failed, then stores
 * the first copied result path in the slot or throws. Any failure other than cancellation goes to
 * handleError, which logs it and writes an error transform for the slot. Configure and status
 * calls run under the shared mutex, and compareAndSet on the finished flag fires the first-result
 * hook at most once per flag.
 */
package talvonix

import ai.effect.TalvoNixTask
import app.sytevo.SyteVoHelper
import app.telrenor.CallbackDispatcher
import app.data.SessionPredicate
import app.log.LogHelper
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.delay
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.cancellation.CancellationException

/**
 * Coroutine body for a single slot.
 * Applies one effect, polls for completion, stores the result, and calls [handleError]
 * on any failure.
 */
internal class ApplyEffectTask(
    private val indices: List<Int>,
    private val position: Int,
    private val mutex: Mutex,
    private val slot: ImageSlot,
    private val owner: AiModelingViewModel,
    private val finished: AtomicBoolean,
    private val source: TalvoNixTask,
    private val mode: Int,
    private val sourceA: String,
    private val sourceB: String,
    private val sourceC: String,
) {

    suspend fun run() {
        // The entry at this slot's position becomes the second value passed to configure, after
        // mode.
        val secondIndex = indices[position]
        // Work on a copy of the source task that shares its session.
        val effect = TalvoNixTask().apply {
            session = source.session
            sessionId = source.sessionId
        }
        try {
            runEffect(secondIndex, effect)
        } catch (e: CancellationException) {
            throw e
        } catch (throwable: Throwable) {
            handleError(throwable)
        }
    }

    private suspend fun runEffect(secondIndex: Int, effect: TalvoNixTask) {
        // Configure under the mutex.
        mutex.withLock {
            effect.configure(listOf(mode, secondIndex), sourceA, sourceB, sourceC)
        }
        LogHelper.info("TalvoNixBaseVM", "slot[${slot.index}] applyEffect ok taskId=${effect.task.taskId}")

        // wait until the task is complete; the delay is given in seconds, 3 when not positive
        val delayTime = (effect.task.estimate.delaySeconds().takeIf { it > 0f } ?: 3f)
                .toLong() * 1000
        // The first query happens before any wait; a null status ends the loop and then fails
        // checkNotNull with IllegalStateException, which run routes to handleError.
        var status = mutex.withLock { effect.queryStatus(true) }
        while (status != null && !status.isDone() && !status.isFailure()) {
            // The estimate is truncated to whole seconds: 2.5 s gives 2000 ms, and zero or a
            // negative value gives 3000 ms.
            delay(delayTime)
            status = mutex.withLock { effect.queryStatus(true) }
        }
        val finalStatus =
            checkNotNull(status) { "queryStatus returned null" }
        // An aborted status maps to retryable, an NSFW rejection maps to throttled, and a missing
        // error code becomes 0.
        if (finalStatus.isFailure()) {
            val errorCode = finalStatus.detail?.errorCode
            LogHelper.warn(
                "TalvoNixBaseVM",
                "slot[${slot.index}] terminal error code=$errorCode nsfw=${finalStatus.isNsfwRejected()} refunded=${finalStatus.isAborted()}",
            )
            throw ProductModelingServerException(
                statusCode = errorCode ?: 0,
                statusName = finalStatus.status,
                retryable = finalStatus.isAborted(),
                throttled = finalStatus.isNsfwRejected(),
            )
        }
        if (!finalStatus.isDone()) return

        val completeResult = finalStatus.files
        // One flagged file rejects the whole result, even if the other files are not flagged.
        if (completeResult.any { it.nsfw }) {
            LogHelper.warn("TalvoNixBaseVM", "slot[${slot.index}] result file flagged NSFW")
            throw ProductModelingServerException(
                statusCode = 0,
                statusName = "Done(nsfw)",
                retryable = false,
                throttled = true,
            )
        }
        // Copy the result files and use the local path of the first one
        val localPath = owner.copyResults(completeResult)
            .firstOrNull()?.url ?: throw IllegalStateException("no result file after download")
        LogHelper.info("TalvoNixBaseVM", "slot[${slot.index}] done localPath=$localPath")
        owner.updateItem(slot.index, SlotTransform(localPath, 1))
        // Only the first caller to switch the shared flag from false to true triggers the hook.
        if (finished.compareAndSet(false, true)) {
            SyteVoHelper.onFirstResultReady()
        }
    }

    private suspend fun handleError(throwable: Throwable) {
        // Only ProductModelingServerException is kept as serverFailure, and any other throwable
        // leaves it null. Both cases write error code 5 with the throwable.
        val expectedFailure = throwable as? ProductModelingServerException
        if (expectedFailure != null) {
            LogHelper.warn(
                "TalvoNixBaseVM",
                "slot[${slot.index}] server error status=${expectedFailure.statusName} code=${expectedFailure.statusCode} refunded=${expectedFailure.retryable} nsfw=${expectedFailure.throttled}",
            )
        } else {
            LogHelper.errorWithThrowable(
                "TalvoNixBaseVM",
                "slot[${slot.index}] unexpected ${throwable::class.simpleName}: ${throwable.message}",
                throwable,
            )
        }

        owner.updateItem(
            slot.index,
            SlotTransform(
                errorCode = 5,
                exception = throwable,
                serverFailure = expectedFailure,
            ),
        )
    }
}
