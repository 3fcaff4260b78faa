/*
 * Records an edit from the PiP mask and crop tool as one undoable command covering the clip's
 * media file path, order index, crop, PiP mask and mask parameters. Each callback brings old and
 * new values. The new set is applied at once through doCommand, and the old set stays in the
 * command so the undo manager can restore it.
 */
package app.editing.commands

import com.torletro.cheetah.movie.KenBurnsParams
import com.torletro.cheetah.movie.MaskParams
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPMaskCropFragment
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerActivityProvider
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager

class PiPMaskCropListenerImpl (
    val activityProvider: ToolListenerActivityProvider<Any>,
    val sceneProvider: ToolListenerSceneProvider
) : PiPMaskCropFragment.PiPMaskCropToolListener {

    override fun onMaskParamsChanged(
        clip: MovieEffectClip?,
        sourceIndex: Int,
        oldMediaFilePath: String?,
        newMediaFilePath: String?,
        oldPiPMaskParams: MaskParams?,
        newPiPMaskParams: MaskParams?,
        oldMaskParams: MaskParams?,
        newMaskParams: MaskParams?,
        oldCropParams: KenBurnsParams?,
        newCropParams: KenBurnsParams?,
        oldOrderIndex: Int,
        newOrderIndex: Int
    ) {
        // Null or non-PiP clips are dropped without creating a command.
        if (clip == null || clip.timelineClip !is TimelinePiPClip) return
        val cachedClip = clip.timelineClip as TimelinePiPClip
        // Arguments are positional and ordered unlike the listener's old/new pairs, so each value
        // must stay in the slot the command's constructor expects.
        val cmd = PipClipUpdateCommand(
            cachedClip,
            newMediaFilePath,
            newOrderIndex,
            newCropParams,
            newPiPMaskParams,
            this,
            sourceIndex,
            clip,
            newMaskParams,
            oldMediaFilePath,
            oldOrderIndex,
            oldCropParams,
            oldPiPMaskParams,
            oldMaskParams
        )
        cmd.doCommand()
        UndoRedoManager.instance.addCommand(cmd)
    }

}
