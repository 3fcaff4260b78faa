/*
 * One-shot callback: after the footer's first layout it unregisters itself, then starts the
 * activity's laid-out work when a video path exists.
 */
package app.quaverio

import android.view.ViewTreeObserver
import com.torletro.videoaddesigner.quaverio.QuaveRioArtworkPreviewActivity

class GlobalLayoutListener(
    private val activity: QuaveRioArtworkPreviewActivity
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        activity.binding.footer.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (activity.videoPath != null) {
            activity.startWhenLaidOut()
        }
    }
}
