package app.background

import app.pip.SceneEditor
import com.torletro.cheetah.movie.MotionGraphicsClip
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.TextClip
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo

/**
 * Whether the open project uses premium content, one flag a kind. Each refresh scans the project's
 * scenes again (the main clip and every layer) and reads what the clips' extra info recorded when
 * the content was added; the export asks for a purchase while any flag is set.
 */
object PremiumFlags {
    @JvmStatic
    var premiumSticker = false
        private set

    @JvmStatic
    var premiumFont = false
        private set

    @JvmStatic
    var premiumTitle = false
        private set

    @JvmStatic
    var premiumMgt = false
        private set

    @JvmStatic
    var premiumStyle = false
        private set

    @JvmStatic
    var premiumRemoval = false
        private set

    @JvmStatic
    var premiumElmeTo = false
        private set

    @JvmStatic
    var premiumAnimation = false
        private set

    /** True when a clip of the project satisfies the test; the main clip's info is at track 0. */
    private fun anyClip(editor: SceneEditor?, test: (MovieEffectClip, ExtraProjectInfo.ClipExtraInfo) -> Boolean): Boolean {
        if (editor == null) return false
        for (sceneIndex in 0 until editor.getSceneCount()) {
            val scene = editor.buildSceneItem(sceneIndex, false, false) ?: continue
            val mainItem = scene.getMainItem()
            val mainInfo = editor.projectItem.getClipExtraInfo(sceneIndex, 0, 0)
            if (mainItem != null && mainInfo != null && test(mainItem, mainInfo)) return true
            for (layer in scene.getSubItemIndexSet()) {
                for (unit in scene.getSubItems(layer)) {
                    val info = editor.getClipExtraInfo(unit, sceneIndex) ?: continue
                    if (test(unit, info)) return true
                }
            }
        }
        return false
    }

    /** Refreshes every flag. */
    @JvmStatic
    fun checkPremiumContent(editor: SceneEditor?) {
        refreshPremiumSticker(editor)
        refreshPremiumFont(editor)
        refreshPremiumTitle(editor)
        refreshPremiumMgt(editor)
        refreshPremiumStyle(editor)
        refreshPremiumRemoval(editor)
        refreshPremiumElmeTo(editor)
        refreshPremiumAnimation(editor)
    }

    @JvmStatic
    fun refreshPremiumSticker(editor: SceneEditor?) {
        premiumSticker = anyClip(editor) { unit, info -> unit.getTimelineClip() is TimelinePiPClip && info.isPremiumSticker() }
    }

    @JvmStatic
    fun refreshPremiumFont(editor: SceneEditor?) {
        premiumFont = anyClip(editor) { unit, info ->
            (unit.getTimelineClip() is TextClip || unit.getTimelineClip() is MotionGraphicsClip) && info.isPremiumFont()
        }
    }

    @JvmStatic
    fun refreshPremiumTitle(editor: SceneEditor?) {
        premiumTitle = anyClip(editor) { unit, info -> unit.getTimelineClip() is TextClip && info.isPremiumTitle() }
    }

    @JvmStatic
    fun refreshPremiumMgt(editor: SceneEditor?) {
        premiumMgt = anyClip(editor) { unit, info -> unit.getTimelineClip() is MotionGraphicsClip && info.isPremiumMGT() }
    }

    /** An AI style applied to a photo is premium content. */
    @JvmStatic
    fun refreshPremiumStyle(editor: SceneEditor?) {
        premiumStyle = anyClip(editor) { _, info -> !info.getStyleGuid().isNullOrEmpty() }
    }

    @JvmStatic
    fun refreshPremiumRemoval(editor: SceneEditor?) {
        premiumRemoval = anyClip(editor) { _, info -> info.isPremiumRemoval() }
    }

    @JvmStatic
    fun refreshPremiumElmeTo(editor: SceneEditor?) {
        premiumElmeTo = anyClip(editor) { _, info -> info.isPremiumElmeTo() }
    }

    /** A premium title that moves (starting, ending or looping motion). */
    @JvmStatic
    fun refreshPremiumAnimation(editor: SceneEditor?) {
        premiumAnimation = anyClip(editor) { unit, info ->
            val clip = unit.getTimelineClip()
            clip is TextClip && info.isPremiumTitle() &&
                (clip.hasStartingMotion() || clip.hasEndingMotion() || clip.hasLoopingMotion())
        }
    }
}
