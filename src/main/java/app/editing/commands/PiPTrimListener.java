/*
 * Handles the end of a PiP trim session reported by PiPTrimMoveFragment. On cancel it removes the
 * original clip from the current scene, rebases the trimmed clip to start at zero, and inserts it
 * at the same position with the original clip's extra info; it then refreshes playback and the
 * highlight. On completion it records a PiPTrimCommand with before and after snapshots of the
 * timeline PiP clip, refreshes playback, saves and highlights the original clip. Both paths end by
 * setting controller.trimMoveShowing to false.
 */
package app.editing.commands;

import com.torletro.videoaddesigner.toolfragment.toollistenerimp.PeldeTixListenerImp;

import com.torletro.cheetah.movie.KenBurnsParams;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPTrimMoveFragment;
import com.torletro.videoaddesigner.toolfragment.sceneedittool.TrimThumbnailsManager;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager;

import editpanels.FragmentHelper;

public class PiPTrimListener implements PiPTrimMoveFragment.VideoTrimListener {
    public final PeldeTixListenerImp controller;

    public PiPTrimListener(PeldeTixListenerImp controller) {
        this.controller = controller;
    }

    @Override
    public void onVideoTrimCanceled(MovieEffectClip originalClip, MovieEffectClip trimmedClip) {
        // The scene is read from the current scene info at callback time, not stored when the trim
        // began.
        int curSceneIndex = controller.sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        // Extra info is fetched before removeSubItem so it can be reattached to the clip that
        // replaces the original.
        ExtraProjectInfo.ClipExtraInfo extraInfo = controller.sceneProvider.getSceneEditor().getClipExtraInfo(originalClip, curSceneIndex);
        int index = controller.sceneProvider.getSceneEditor().removeSubItem(originalClip, curSceneIndex);

        // If removeSubItem returns -1, or trimmedClip is null, nothing is reinserted and the
        // thumbnails clip is left set; only trimMoveShowing is reset.
        if (index != -1) {
            if (trimmedClip != null) {
                long beginUs = trimmedClip.getBeginUs();
                long endUs = trimmedClip.getEndUs();
                // Shifts the clip to start at zero while keeping its length: begin 2,000,000 and
                // end 5,000,000 become 0 and 3,000,000.
                trimmedClip.setEndUs(endUs - beginUs);
                trimmedClip.setBeginUs(0);
                int addResult = controller.sceneProvider.getSceneEditor().addSubItem(curSceneIndex, trimmedClip, extraInfo, index, true);
                // Registration and selection happen only when addSubItem returns a value above -1;
                // playback and the highlight are refreshed either way.
                if (addResult > -1) {
                    FragmentHelper.getInstance().registerClip(trimmedClip, extraInfo);
                    controller.sceneProvider.getCurrentSceneInfo().setSelectedClip(trimmedClip);
                    // The PiP panel left open works on the clip put back.
                    FragmentHelper.getPeldeTixFragment().currentClip = trimmedClip;
                }

                controller.updateScenePlayback(curSceneIndex, true, true);
                controller.sceneProvider.getHighlightItemController().showHighlight(
                        controller.sceneProvider.getSceneEditor().getTimelineTransformInfo(trimmedClip.getTimelineClip(), curSceneIndex),
                        null, curSceneIndex, trimmedClip.getTimelineClip());

                TrimThumbnailsManager.getInstance().setClip(null);
            }
        }

        controller.trimMoveShowing = false;
    }

    @Override
    public void onVideoTrimCompleted(MovieEffectClip originalClip, MovieEffectClip trimmedClip) {
        int curSceneIndex = controller.sceneProvider.getCurrentSceneInfo().sceneIndex.get();

        // Both clips' timeline clips are cast to TimelinePiPClip; any other timeline type throws
        // ClassCastException here.
        TimelinePiPClip trimmedPiPClip = (TimelinePiPClip) trimmedClip.getTimelineClip();
        KenBurnsParams trimmedPiPTransform = trimmedPiPClip.getFirstTransform().copy();
        long trimmedInTime = trimmedPiPClip.getInTimeUs();
        long trimmedOutTime = trimmedPiPClip.getOutTimeUs();

        TimelinePiPClip originalPiPClip = (TimelinePiPClip) originalClip.getTimelineClip();
        KenBurnsParams originalPiPTransform = originalPiPClip.getFirstTransform().copy();
        long originalInTime = originalPiPClip.getInTimeUs();
        long originalOutTime = originalPiPClip.getOutTimeUs();

        // originalPiPClip is the command's target, so later undo and redo change that object.
        PiPTrimCommand command = new PiPTrimCommand(PiPTrimListener.this, originalPiPClip, originalPiPTransform, originalInTime, originalOutTime,
                curSceneIndex, trimmedPiPTransform, trimmedInTime, trimmedOutTime);
        UndoRedoManager.instance.addCommand(command);
        // The clip was trimmed in place while the user dragged; the project keeps it.
        controller.updateScenePlayback(curSceneIndex, true, true);
        controller.saveProject();

        TrimThumbnailsManager.getInstance().setClip(null);

        controller.sceneProvider.getHighlightItemController().showHighlight(
                controller.sceneProvider.getSceneEditor().getTimelineTransformInfo(originalClip.getTimelineClip(), curSceneIndex),
                null, curSceneIndex, originalClip.getTimelineClip());

        controller.trimMoveShowing = false;
    }
}
