/*
 * Handles clicks on the web shareable preview controls, with caseId choosing the action. Case 0
 * asks the web page for its share data and passes the result to JsResultCallback case 0. Case 1
 * drives playback of the shared ScenePlayer. Any other case acts as back.
 */
package com.torletro.videoaddesigner.activity

import android.view.View
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer

/** [View.OnClickListener] for the WebShareablePreview controls, dispatching by caseId. */
class WebPreviewClickListener(
    val activity: WebShareablePreviewActivity,
    val caseId: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (caseId) {
            0 -> {
                activity.shareRequested = false
                activity.binding.webView.evaluateJavascript(
                    WebShareablePreviewActivity.buildJsCommand("share"),
                    JsResultCallback(activity, 0)
                )
            }
            1 -> {
                // Clicks are ignored while the activity is locked.
                if (activity.isLocked) return
                // A pending replay restarts from 0 microseconds, but only once the scene is ready.
                // Otherwise the click is dropped and replayPending stays set.
                if (activity.replayPending) {
                    if (activity.sceneReady) {
                        activity.replayPending = false
                        activity.setControlsVisible(true)
                        val st = ScenePlayer.getInstance()
                        st.seekUs(0)
                        st.play()
                    }
                } else if (activity.wasPlaying) {
                    val st = ScenePlayer.getInstance()
                    if (st.isPlaying()) {
                        activity.setControlsVisible(false)
                        activity.wasPlaying = false
                        st.pause()
                    } else {
                        activity.setControlsVisible(true)
                        st.play()
                    }
                }
            }
            else -> {
                activity.onBackPressed()
            }
        }
    }
}
