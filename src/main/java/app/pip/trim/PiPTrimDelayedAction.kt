/*
 * Runnable that is posted for later and runs one deferred step of the PiP trim screen, chosen by
 * the constructor's action code. The steps refresh the player, mark a trim end ready, resume the
 * current scene, or hide the share icon.
 */
package app.pip.trim

import android.view.View
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPTrimMoveFragment

/** Delayed tasks of [PiPTrimMoveFragment]; action: 0=refresh and attach touch listener 1=start ready 2=end ready 3=select scene and resume 4 and up=hide share icon */
class PiPTrimDelayedAction(private val fragment: PiPTrimMoveFragment, private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                ScenePlayer.getInstance().refreshMovie()
                // The trim-strip touch listener is attached only after the movie has been
                // refreshed.
                fragment.binding!!.actionsLayout.setOnTouchListener(fragment.rightTrimTouchListener)
            }
            1 -> {
                fragment.isStartReady = true
                // Start and end readiness arrive as separate tasks, and updateTrimState runs after
                // each one, so it sees every change.
                fragment.updateTrimState()
            }
            2 -> {
                fragment.isEndReady = true
                fragment.updateTrimState()
            }
            3 -> {
                // With no provider or scene info, scene 0 is selected.
                ScenePlayer.getInstance().setCurrentSceneIndex(fragment.sceneProvider?.currentSceneInfo?.sceneIndex?.get() ?: 0)
                // The touch listener disables this icon while a finger is down, so this step does
                // not resume playback during a drag.
                if (fragment.binding!!.iconThumbnail.isEnabled) {
                    ScenePlayer.getInstance().play()
                }
            }
            else -> {
                val binding = fragment.binding
                binding?.iconShare?.visibility = View.GONE
            }
        }
    }
}
