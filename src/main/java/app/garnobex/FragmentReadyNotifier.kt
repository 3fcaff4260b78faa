package app.garnobex

import com.torletro.videoaddesigner.toolfragment.styletool.StyleToolSubFragment

/**
 * Marks the fragment as ready if the tag is still the current one and runs its pending callback once.
 */
class FragmentReadyNotifier(
    private val tag: String,
    private val fragment: StyleToolSubFragment
) {
    fun run() {
        // Stale tags are ignored; the pending callback is cleared after running so it fires at
        // most once.
        if (tag == fragment.currentFilePath) {
            fragment.faceDetectionDone = true
            fragment.faceDetectionCallback?.invoke()
            fragment.faceDetectionCallback = null
        }
    }
}
