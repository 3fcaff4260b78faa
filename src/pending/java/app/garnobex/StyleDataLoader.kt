package app.garnobex

import coroutines.CoroutineLauncher
import coroutine.DispatcherSource
import com.torletro.videoaddesigner.toolfragment.styletool.StyleToolSubFragment

/**
 * Runs [FaceDetectCoroutine] for the given tag on another dispatcher.
 */
class StyleDataLoader(
    private val tag: String,
    private val fragment: StyleToolSubFragment
) {
    /**
     * Suspends until face detection finishes on the background dispatcher.
     */
    suspend fun run() {
        CoroutineLauncher.withContext(
            DispatcherSource.background,
            FaceDetectCoroutine(tag, fragment)
        )
    }
}
