package app.editing.commands

import com.torletro.cheetah.movie.KenBurnsParams
import com.torletro.cheetah.movie.MaskParams
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand
import com.torletro.videoaddesigner.util.ProjectManager

/**
 * One undo step of the PiP mask and crop tool: the PiP's media file, its orientation (the order
 * index the tool hands over), its crop (first transform), its mask and the crop's mask key frame
 * kept in the clip's extra info go to the new values on do and back to the old ones on undo; the
 * scene is then recompiled, marked modified and the project saved.
 */
class PipClipUpdateCommand(
    private val pipClip: TimelinePiPClip,
    private val newMediaFilePath: String?,
    private val newOrderIndex: Int,
    private val newCropParams: KenBurnsParams?,
    private val newPiPMaskParams: MaskParams?,
    private val listener: PiPMaskCropListenerImpl,
    private val sourceIndex: Int,
    private val clip: MovieEffectClip,
    private val newMaskParams: MaskParams?,
    private val oldMediaFilePath: String?,
    private val oldOrderIndex: Int,
    private val oldCropParams: KenBurnsParams?,
    private val oldPiPMaskParams: MaskParams?,
    private val oldMaskParams: MaskParams?
) : UndoRedoCommand {

    override fun doCommand() {
        apply(newMediaFilePath, newOrderIndex, newCropParams, newPiPMaskParams, newMaskParams)
    }

    override fun undoCommand() {
        apply(oldMediaFilePath, oldOrderIndex, oldCropParams, oldPiPMaskParams, oldMaskParams)
    }

    private fun apply(mediaFilePath: String?, orderIndex: Int, cropParams: KenBurnsParams?,
                      pipMaskParams: MaskParams?, maskParams: MaskParams?) {
        // A clip without a new file (a video, or a still picture) keeps its own.
        if (mediaFilePath != null) pipClip.filePath = mediaFilePath
        pipClip.orientation = orderIndex
        if (cropParams != null) pipClip.setFirstTransform(cropParams.copy())
        pipClip.maskEffectParam = maskParams?.copy()
        pipClip.syncAllParams()
        val sceneProvider = listener.sceneProvider
        val sceneIndex = sceneProvider.currentSceneInfo.sceneIndex.get()
        sceneProvider.sceneEditor.getClipExtraInfo(clip, sceneIndex)?.setCropMaskKeyFrame(pipMaskParams?.copy())
        sceneProvider.scenePlayer.refreshWithReCompile()
        sceneProvider.sceneEditor.markSceneDirty(sceneIndex, true)
        sceneProvider.sceneEditor.setSceneModified(sceneIndex)
        sceneProvider.updateCurrentThumbnail()
        ProjectManager.instance.saveProjectFile(sceneProvider.sceneEditor, listener.activityProvider.activity)
    }
}
