package com.torletro.videoaddesigner.toolfragment.textool

import android.view.ViewParent
import com.torletro.videoaddesigner.ScenePlayer.PlayerStatusNotifier
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer

/**
 * A text tool's scene player listener while the AI text page is open (TextToolAIZenvinoListener and
 * MotionGraphicsAIZenvinoListener add it when text is applied and remove it when the page closes).
 * Writing the text stops the player without redrawing its frame, so once the pause is reported
 * after an applied text the current frame is drawn again to show it, and the flag is cleared.
 */
class AIZenvinoScenePlayerListener(val fragment: FontPanelFragment) : PlayerStatusNotifier {
    override fun surfaceTextureAvailable(parent: ViewParent?) {}

    override fun surfaceTextureDestroyed() {}

    override fun onPreparing(progress: Int) {}

    override fun onPrepared() {}

    override fun seekFinished(positionUs: Long) {}

    override fun pauseFinished() {
        if (!fragment.zenvinoTextApplied) return
        fragment.zenvinoTextApplied = false
        ScenePlayer.getInstance().refreshMovie()
    }

    override fun snapshotFinished() {}

    override fun onError(errorCode: Int) {}
}
