/*
 * Turns in- and out-animation choices from the PiP animation tool into undoable commands on a
 * picture-in-picture clip, and keeps the scene player and selection highlight in step. While the
 * tool is open, this object is registered as a player status notifier. After an animation change,
 * the next seek completion recompiles the scene, and other seeks while paused only redraw the
 * highlight. The scene index and clip are recorded at creation, and on destroy they decide whether
 * the highlight is dropped or redrawn.
 */
package app.editing.commands

import android.view.ViewParent

import androidx.viewbinding.ViewBinding

import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.ScenePlayer.PlayerStatusNotifier
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPAnimationToolSubFragment
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerActivityProvider
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager

class PiPAnimationToolListenerImpl(
    @JvmField val activityProvider: ToolListenerActivityProvider<ViewBinding>,
    @JvmField val sceneProvider: ToolListenerSceneProvider
): PiPAnimationToolSubFragment.PiPAnimationToolListener, PlayerStatusNotifier {
    /**
     * Scene index captured when the tool opens. It places the highlight and selects which scene is
     * marked dirty on refresh.
     */
    private var sceneIndex = 0
    private var currentFragment: MovieEffectClip? = null
    /**
     * Set by an animation change so that the following seekFinished rebuilds the scene instead of
     * only redrawing the highlight.
     */
    private var seekPending = false

    /**
     * Gets the clip's on-screen transform for the recorded scene and shows the highlight there.
     * Does nothing without a clip or scene editor.
     */
    fun updateHighlight(clip: MovieEffectClip?) {
        if (clip == null) return
        sceneProvider.sceneEditor?.let { editor ->
            val timelineClip = clip.timelineClip
            val rect = editor.getTimelineTransformInfo(timelineClip, sceneIndex)
            sceneProvider.highlightItemController?.showHighlight(rect, null,sceneIndex, timelineClip)
        }
    }

    override fun onError(errorCode: Int) {
    }

    override fun onFragmentCreated(fragment: MovieEffectClip?) {
        currentFragment = fragment
        // Falls back to scene 0 when there is no current scene info.
        sceneIndex = sceneProvider.currentSceneInfo?.sceneIndex?.get() ?: 0
        // Registering here and unregistering in onFragmentDestroy limits player callbacks to the
        // tool's lifetime.
        sceneProvider.scenePlayer?.addThumbnailCreateStatusNotifier(this)
    }

    override fun onFragmentDestroy() {
        sceneProvider.scenePlayer?.removeThumbnailCreateStatusNotifier(this)
        // If another scene is now shown, the highlight is removed. Otherwise it is redrawn only
        // when the scene's editor is still this clip.
        val isDiffScene = (sceneProvider.currentSceneInfo?.sceneIndex?.get() ?: 0) != sceneIndex
        val isCurrentFragment = (sceneProvider.currentSceneInfo?.editor == currentFragment)
        if (sceneProvider.scenePlayer?.isPlaying == true){
            sceneProvider.stopScenePlaying()
        }
        if (isDiffScene) {
            sceneProvider.highlightItemController?.removeHighlight()
        } else if (isCurrentFragment) {
            updateHighlight(currentFragment)
        }
        currentFragment = null
    }

    override fun onInAnimationChanged(fragment: MovieEffectClip?, new: String?) {
        // Only PiP timeline clips are handled; null and other clip types are ignored.
        if (fragment == null || fragment.timelineClip !is TimelinePiPClip) return
        seekPending = true
        val clip = fragment.timelineClip as TimelinePiPClip
        val old = clip.inAnimation?.name
        // The command gets the clip, its current in-animation name (null if none) and the chosen
        // name. It runs once and is then stored so undo can reverse it.
        val cmd = PipLabelCommand(clip, old, this, new)
        cmd.doCommand()
        UndoRedoManager.instance.addCommand(cmd)
    }

    override fun onOutAnimationChanged(fragment: MovieEffectClip?, new: String?) {
        if (fragment == null || fragment.timelineClip !is TimelinePiPClip) return
        seekPending = true
        val clip = fragment.timelineClip as TimelinePiPClip
        val old = clip.outAnimation?.name
        // Same flow as the in-animation case, with the out-animation name as the old value.
        val cmd = PipTitleCommand(clip, old, this, new)
        cmd.doCommand()
        UndoRedoManager.instance.addCommand(cmd)
    }

    override fun onPrepared() {
    }

    override fun onPreparing(percent: Int) {
    }

    override fun pauseFinished() {
    }

    override fun seekFinished(time: Long) {
        if (seekPending) {
            seekPending = false
            // Posting to the root view runs the rebuild later on the UI thread, after this
            // callback returns.
            activityProvider.viewBinding?.root?.post {
                refreshScene(this@PiPAnimationToolListenerImpl)
            }
        } else if (sceneProvider.scenePlayer?.isPlaying != true) {
            updateHighlight(currentFragment)
        }
    }

    override fun snapshotFinished() {
    }

    override fun surfaceTextureAvailable(viewParent: ViewParent?) {
    }

    override fun surfaceTextureDestroyed() {
    }

    companion object {
        // Rebuilds the current scene and loads it into the player again
        @JvmStatic fun refreshScene(p: PiPAnimationToolListenerImpl) {
            val sceneProvider = p.sceneProvider
            sceneProvider.scenePlayer.pause()
            // Uses the scene index recorded at creation, not whichever scene is shown now.
            sceneProvider.sceneEditor.markSceneDirty(p.sceneIndex, true)
            sceneProvider.scenePlayer.refreshWithReCompile()
        }
    }
}
