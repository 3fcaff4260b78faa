package app.alderix.result

import com.torletro.videoaddesigner.alderix.AldeRixResultFragment
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Marks the result page as loaded: the loading view goes and generating is enabled again. Run
 * directly (run) or launched as a block (Java callers pass a null continuation).
 */
class MarkLoadedCoroutine(private val fragment: AldeRixResultFragment, continuation: Continuation<*>? = null) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        fragment.showResultsOnMain()
    }
}
