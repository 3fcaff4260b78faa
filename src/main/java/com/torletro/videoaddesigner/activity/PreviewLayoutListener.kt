package com.torletro.videoaddesigner.activity

import android.view.ViewTreeObserver
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer

/** [ViewTreeObserver.OnGlobalLayoutListener] attaching ScenePlayer once the preview layout completes. */
class PreviewLayoutListener(
    val activity: WebShareablePreviewActivity,
    val scenePlayer: ScenePlayer
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Removed first so this runs only once; later layout passes would attach the player again.
        activity.binding.thirdPanel.viewTreeObserver.removeOnGlobalLayoutListener(this)
        scenePlayer.attachMovieView(activity.binding.secondPanel)
        // The scene index is reset to -1 (the whole movie) before scene 0 is set.
        scenePlayer.currentSceneIndex = -1
        scenePlayer.setCurrentSceneIndex(0)
    }
}
