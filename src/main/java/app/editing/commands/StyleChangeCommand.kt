/*
 * An undoable change of a clip's styled image. doCommand applies the new file path and style guid,
 * and undoCommand applies the original ones through the same apply method. apply swaps the image
 * on the clip and stores the guid in the clip's extra info. It then resets playback, marks the
 * scene dirty and modified, updates the thumbnail, saves the project and refreshes the
 * premium-content state.
 */
package app.editing.commands

import app.background.PremiumFlags
import com.torletro.cheetah.movie.ClipTypeChecker
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.VideoClip
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand
import com.torletro.videoaddesigner.util.ProjectManager

class StyleChangeCommand(
    val clip: MovieEffectClip?,
    val originalFilePath: String?,
    val originalStyleGuid: String?,
    val sceneIndex: Int,
    val filePath: String?,
    val styleGuid: String?,
    val owner: StyleToolListenerImpl
) : UndoRedoCommand {
    fun apply(
        clip: MovieEffectClip?,
        filePath: String?,
        styleGuid: String?,
        sceneIndex: Int
    ) {
        val sceneProvider = owner.sceneProvider

        val isMaster = ClipTypeChecker.isEffectClip(clip?.timelineClip)
        // For an effect clip, the path goes on the main item's VideoClip in a scene item built for
        // sceneIndex, while a PiP clip gets it directly.
        if (isMaster) {
            val sceneEditor = sceneProvider?.sceneEditor
            if (sceneEditor != null) {
                val sceneItem = sceneEditor.buildSceneItem(sceneIndex, false, false)
                if (sceneItem != null) {
                    (sceneItem.mainItem.timelineClip as VideoClip).filePath = filePath
                }
            }
        } else if (ClipTypeChecker.isPiPClip(clip?.timelineClip)) {
            with(clip?.timelineClip as TimelinePiPClip) {
                this.filePath = filePath
            }
        }

        // Effect clips keep their extra info on the project item at (sceneIndex, 0, 0), and other
        // clips look it up through the scene editor.
        val extraInfo =
                if (ClipTypeChecker.isEffectClip(clip?.timelineClip))
                    when (sceneProvider) {
                        null -> null
                        else -> sceneProvider.sceneEditor?.projectItem?.getClipExtraInfo(sceneIndex, 0, 0)
                    }
                else
                    sceneProvider?.sceneEditor?.getClipExtraInfo(clip, sceneIndex)

        if (extraInfo != null) {
            extraInfo.styleGuid = styleGuid
        }

        if (sceneProvider != null) {
            sceneProvider.scenePlayer.reset()
            sceneProvider.sceneEditor.markSceneDirty(sceneIndex, true)
            sceneProvider.sceneEditor.setSceneModified(sceneIndex)

            sceneProvider.updateCurrentThumbnail()
        }
        val sceneEditor = sceneProvider?.sceneEditor
        // Saving and the premium refresh run even without a scene provider, in which case a null
        // editor is passed.
        ProjectManager.instance.saveProjectFile(sceneEditor, owner.activityProvider?.activity)

        PremiumFlags.refreshPremiumStyle(sceneProvider?.sceneEditor)
        owner.activityProvider?.updatePremiumContentUsedView()
    }

    override fun doCommand() {
        apply(clip, filePath, styleGuid, sceneIndex)
    }

    override fun undoCommand() {
        apply(clip, originalFilePath, originalStyleGuid, sceneIndex)
    }
}
