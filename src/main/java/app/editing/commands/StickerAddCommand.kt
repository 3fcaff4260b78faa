/*
 * Undoable sticker swap: doCommand puts newClip with newExtraInfo in place of originalClip, and
 * undoCommand swaps back with oldExtraInfo, saving the project after each.
 */
package app.editing.commands

import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo.ClipExtraInfo
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand

class StickerAddCommand(
    val tool: StickerToolHandler,
    val originalClip: MovieEffectClip?,
    val newClip: MovieEffectClip,
    val newExtraInfo: ClipExtraInfo,
    val sceneIndex: Int,
    val oldExtraInfo: ClipExtraInfo?
) : UndoRedoCommand {
    override fun doCommand() {
        // originalClip and oldExtraInfo are declared nullable, but both must be set: each !!
        // throws on null.
        StickerToolHandler.replaceStickerClip(tool, originalClip!!, newClip, newExtraInfo, sceneIndex)
        StickerToolHandler.saveProject(tool)
    }

    override fun undoCommand() {
        StickerToolHandler.replaceStickerClip(tool, newClip, originalClip!!, oldExtraInfo!!, sceneIndex)
        StickerToolHandler.saveProject(tool)
    }
}
