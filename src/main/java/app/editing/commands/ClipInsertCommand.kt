package app.editing.commands

import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo.ClipExtraInfo
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand

/**
 * Adds a new sticker as a sub-item of the scene and selects it; undo takes it out of the scene
 * again. Both save the project.
 */
class ClipInsertCommand(
    val tool: StickerToolHandler,
    val sceneIndex: Int,
    val clip: MovieEffectClip,
    val extraInfo: ClipExtraInfo
) : UndoRedoCommand {
    override fun doCommand() {
        val sceneProvider = tool.sceneProvider
        // -1 means the clip could not be added, and then nothing is selected or replayed.
        if (sceneProvider.getSceneEditor().addSubItem(sceneIndex, clip, extraInfo, null, true) > -1) {
            sceneProvider.getCurrentSceneInfo().setSelectedClip(clip)
            StickerToolHandler.restartScenePlayback(tool, sceneIndex)
        }
        StickerToolHandler.saveProject(tool)
    }

    override fun undoCommand() {
        val sceneProvider = tool.sceneProvider
        if (sceneProvider.getSceneEditor().removeSubItem(clip, sceneIndex) > -1) {
            sceneProvider.getHighlightItemController().removeHighlight()
            StickerToolHandler.restartScenePlayback(tool, sceneIndex)
        }
        StickerToolHandler.saveProject(tool)
    }
}
