/*
 * Undoable command that makes a clip the main item of one scene, then fits the rest of the scene
 * around it. doCommand applies the new clip. undoCommand applies the stored earlier clip through
 * the same applyClip path, so both directions run the same realignment, refresh and project save.
 * The ClipIntentHandler passed as owner supplies the scene editor, player and activity that every
 * step uses.
 */
package app.pip;

import android.view.View;

import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.cheetah.movie.MusicClip;
import com.torletro.cheetah.movie.ClipTypeChecker;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.videoaddesigner.editing.project.SceneItem;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

import app.background.ClipMediaChecker;
import app.background.MediaDurationUtils;

public class ClipApplyCommand implements UndoRedoCommand {
    public final ClipIntentHandler owner;
    public final MovieEffectClip clip;
    public final MovieEffectClip undoClip;
    /**
     * Index of the scene whose main item is replaced, both when doing and when undoing.
     */
    public final int sceneIndex;

    public ClipApplyCommand(ClipIntentHandler owner, MovieEffectClip clip, MovieEffectClip undoClip,
                            int sceneIndex) {
        this.owner = owner;
        this.clip = clip;
        this.undoClip = undoClip;
        this.sceneIndex = sceneIndex;
    }

    public final void applyClip(MovieEffectClip clip) {
        // The main item must be replaced first, so that buildSceneItem below sees the new clip
        // when it realigns the sub items.
        owner.sceneProvider.getSceneEditor().replaceSceneMainItem(clip, sceneIndex, false);

        SceneItem sceneItem = owner.sceneProvider.getSceneEditor().buildSceneItem(sceneIndex, false, false);
        if (sceneItem != null) {
            // Only entry 0 of each sub-item track is realigned. It is placed over the new clip's
            // begin and end, and its trim runs from 0 for the clip's full duration, unless it is a
            // PiP clip.
            for (int trackIndex : sceneItem.getSubItemIndexSet()) {
                MovieEffectClip subClip = sceneItem.getSubItem(trackIndex, 0);
                if (null != subClip) {
                    long outTimeUs = clip.getDurationUs();
                    long beginUs = clip.getBeginUs();
                    long endUs = clip.getEndUs();

                    long inTimeUs = 0;
                    // Example: new clip 10000000 us long, PiP source 6000000 us long, PiP in-time
                    // 2000000. clipDurationUs = min(10000000, 6000000) = 6000000. Since 2000000 +
                    // 6000000 > 6000000, the in-time drops to 0, the out-time becomes 6000000, and
                    // the end becomes beginUs + 6000000.
                    if (ClipTypeChecker.isPiPClip(subClip.getTimelineClip())) {
                        // Keep the PiP trim window inside the source's original duration
                        TimelinePiPClip piPClip = (TimelinePiPClip) subClip.getTimelineClip();
                        long clipOriginalDurationUs = piPClip.getOriginalDurationUs();
                        long clipDurationUs = Math.min(clip.getDurationUs(), clipOriginalDurationUs);
                        inTimeUs = piPClip.getInTimeUs();
                        if (inTimeUs + clipDurationUs > clipOriginalDurationUs) {
                            inTimeUs = clipOriginalDurationUs - clipDurationUs;
                        }
                        outTimeUs = inTimeUs + clipDurationUs;
                        endUs = beginUs + clipDurationUs;
                    }
                    subClip.getTimelineClip().setInTimeUs(inTimeUs);
                    subClip.getTimelineClip().setOutTimeUs(outTimeUs);
                    subClip.setBeginUs(beginUs);
                    subClip.setEndUs(endUs);
                }
            }
        }

        // If the first clip on audio track 0 is a MusicClip, its file is passed to addVideoClips
        // at position 0. The length is half the file's duration in milliseconds, capped at
        // 2000000. For example, a 6000 ms file gives 3000.
        MovieEffectClip subClip = owner.sceneProvider.getSceneEditor().projectItem.getProject().getClip(MovieEdit.getAudioIndex(0), 0);
        if (subClip != null && subClip.getTimelineClip() instanceof MusicClip) {
            final String mediaPath = ((MusicClip) subClip.getTimelineClip()).getFilePath();
            long durationMs = MediaDurationUtils.getDurationMs(mediaPath);
            long newMediaDurationMs = Math.min(durationMs / 2, 2000000);
            owner.sceneProvider.getSceneEditor().addVideoClips(0, newMediaDurationMs, mediaPath);
        }

        // The refresh and save run only after every edit, so the player, the media check, the
        // premium indicator and the saved project file all see the final scene.
        owner.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        owner.sceneProvider.getScenePlayer().refreshMovie();
        ClipMediaChecker.ClipMediaCheckerHolder.instance.checkVideoClips();
        owner.activityProvider.updatePremiumContentUsedView();
        ProjectManager.instance.saveProjectFile(owner.sceneProvider.getSceneEditor(), owner.activityProvider.getActivity());
        owner.sceneProvider.setSceneDurationTextVisibility(View.VISIBLE);
    }

    @Override
    public void doCommand() {
        applyClip(clip);
    }

    @Override
    public void undoCommand() {
        // With no earlier clip to restore, undo leaves the scene as it is.
        if (undoClip != null) {
            applyClip(undoClip);
        }
    }
}
