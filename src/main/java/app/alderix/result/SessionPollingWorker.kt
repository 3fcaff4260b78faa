/*
 * Runs the image session stored in fragment.slots at index: it creates the session, sets its
 * parameters and starts it. It then polls the status until the session is done, fails, or the
 * scope is cancelled. The result texts are stored on the fragment and split into titles and bodies
 * for TemplateTextFiller on the main thread. A DeferredUsageCheck may hold the flow before
 * ScanAndSaveCoroutine finishes with the shared flag, the result reference and the continuation.
 */
package app.alderix.result

import ai.effect.ImageSession
import ai.effect.QueryStatusResponse
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal class SessionPollingWorker(
    private val fragment: AldeRixResultFragment,
    private val index: Int,
    private val flagRef: Ref.IntRef,
    private val resultRef: Ref.ObjectRef<Any?>,
    private val continuation: Continuation<Boolean>
) {

    suspend fun poll(scope: CoroutineScope) {
        val request = fragment.slots[index]
        request.createSession(mutableMapOf())
        fragment.slots[index].setParams()
        // The apply is sent, and its polling frequency sets the wait: 3 seconds gives 3000 ms between queries.
        val intervalMs = ((fragment.slots[index].apply { start() }.applyResult?.polling?.freq ?: 1f) * 1000).toLong()
        var status: QueryStatusResponse?
        // query until the session is done, waiting the configured interval between queries
        do {
            status = ImageSession.queryStatus(fragment.slots[index], true)
            // A null status ends the loop at once, as does a done status; only a status that is
            // neither done nor an error leads to a wait.
            if (status != null && !status.isDone()) {
                if (status.isError()) {
                    // Throwing here ends polling and propagates out of poll to whatever handles
                    // the launching scope.
                    throw Exception("Error in ElteTiaSessionHelper")
                } else {
                    delay(intervalMs)
                }
            }
        } while (status != null && !status.isDone() && scope.isActive)
        // Throws CancellationException if the loop ended because the scope was cancelled, so no
        // results are read after cancellation.
        scope.coroutineContext.ensureActive()
        val session = fragment.slots[index].latestResponse
        fragment.entries = session.resultTexts
        val titles = ArrayList<String>()
        val body = ArrayList<String>()
        for (t in session.resultTexts) {
            titles.add(t.title)
            body.add(t.bodyText)
        }
        withContext(Dispatchers.Main) { TemplateTextFiller(fragment, titles, body).fill() }
        // The usage check starts concurrently on IO but is awaited only when at least one result
        // text came back, so an empty result never waits for its delay.
        val deferred = scope.async(context = Dispatchers.IO) { DeferredUsageCheck(fragment).check() }
        var done = true
        done = done && session.resultTexts.isNotEmpty()
        if (done) {
            scope.coroutineContext.ensureActive()
            deferred.await()
        }
        val saved = Ref.BooleanRef()
        // saved is a fresh flag handed to ScanAndSaveCoroutine alone.
        withContext(context = Dispatchers.Main) { ScanAndSaveCoroutine(flagRef, saved, fragment, resultRef, continuation).run() }
    }
}
