package app.alderix.result

import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Runs slot [index]'s generation session on its own (SessionPollingWorker): its finished count
 * starts one short of sizes.size, so its own end resumes it; a failure of the session is thrown.
 */
internal suspend fun AldeRixResultFragment.generateSlot(index: Int): Boolean = coroutineScope {
    val counter = Ref.IntRef()
    counter.element = sizes.size - 1
    val failure = Ref.ObjectRef<Any?>()
    suspendCancellableCoroutine { continuation ->
        launch { SessionPollingWorker(this@generateSlot, index, counter, failure, continuation).poll(this) }
    }
}

/** Builds the template project and thumbnail of each of [templatePathList] in turn (ThumbnailBatchRunner). */
internal suspend fun AldeRixResultFragment.TemplateRun(templatePathList: List<String>, player: ScenePlayer) = coroutineScope {
    ThumbnailBatchRunner(templatePathList, this@TemplateRun, player).run(this)
}
