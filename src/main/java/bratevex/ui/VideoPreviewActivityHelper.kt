package bratevex.ui

import android.app.Activity
import android.content.Intent
import app.telrenor.TelreNorEditorActivityHelper
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.FullScreenPreviewActivity
import java.io.File

/** Opens a result of the try-on screens in the full-screen preview. */
object VideoPreviewActivityHelper {

    /** What the caller is told about the preview; every callback is optional. */
    interface ActivityListener {
        fun onStarted() {}
    }

    /**
     * Shows the media at [videoPath] full screen. Answers whether the preview opened and, when it
     * did not, the message to show.
     */
    @JvmStatic
    fun start(activity: Activity, videoPath: String, listener: ActivityListener): Pair<Boolean, Int> {
        if (!File(videoPath).exists()) {
            return Pair(false, R.string.text_error_media_not_found)
        }
        val intent = Intent(activity, FullScreenPreviewActivity::class.java)
        intent.putExtra(FullScreenPreviewActivity.EXTRA_VIDEO_PATH, videoPath)
        activity.startActivity(intent)
        listener.onStarted()
        return Pair(true, 0)
    }

    /**
     * Opens the drawing editor of the PC subscription. That editor is a service that can't be had
     * here (a stand-in, named in the README): it never opens, and the caller is told so.
     */
    @JvmStatic
    fun startForDrawingMode(
        activity: Activity,
        listener: TelreNorEditorActivityHelper.ResultListener
    ): Pair<Boolean, Int> {
        return Pair(false, R.string.android_mobile_common_not_available)
    }
}
