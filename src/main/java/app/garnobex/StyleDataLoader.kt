/*
 * Builds a FaceDetectCoroutine for the tag and fragment and passes it to
 * CoroutineLauncher.withContext together with Dispatchers.Default.
 */
package app.garnobex

import coroutines.CoroutineLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import com.torletro.videoaddesigner.toolfragment.styletool.StyleToolSubFragment

/**
 * Runs [FaceDetectCoroutine] for the given tag on another dispatcher.
 */
class StyleDataLoader(
    private val tag: String,
    private val fragment: StyleToolSubFragment
) {
    suspend fun run() {
        // The coroutine object is cast to a suspend block so it matches the block parameter.
        @Suppress("UNCHECKED_CAST")
        CoroutineLauncher.withContext(
            Dispatchers.Default,
            FaceDetectCoroutine(tag, fragment, null) as suspend CoroutineScope.() -> Any?
        )
    }
}
