/*
 * Undoable record of a PiP clip trim, holding two snapshots of the clip's first Ken Burns
 * transform and its in and out times in microseconds. doCommand writes the snapshot taken from the
 * original clip and undoCommand writes the trimmed snapshot. Each is followed by a playback
 * update, marking the scene modified and saving, all through the controller reached via the
 * PiPTrimListener. The KenBurnsParams objects are stored as given; PiPTrimListener passes the
 * results of copy().
 */
package app.editing.commands;

import com.torletro.videoaddesigner.toolfragment.toollistenerimp.PeldeTixListenerImp;

import com.torletro.cheetah.movie.KenBurnsParams;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;

/**
 * UndoRedoCommand for trimming a PiP clip
 */

public class PiPTrimCommand implements UndoRedoCommand {
    public final PiPTrimListener trimListener;
    public final int sceneIndex;
    public final TimelinePiPClip clip;
    public final KenBurnsParams originalTrack;
    public final long originalInTime;
    public final long originalOutTime;
    public final KenBurnsParams trimmedTrack;
    public final long trimmedInTime;
    public final long trimmedOutTime;

    public PiPTrimCommand(PiPTrimListener trimListener, TimelinePiPClip clip, KenBurnsParams originalTrack, long originalInTime, long originalOutTime,
                          int sceneIndex, KenBurnsParams trimmedTrack, long trimmedInTime, long trimmedOutTime) {
        this.trimListener = trimListener;
        this.sceneIndex = sceneIndex;
        this.clip = clip;
        this.originalTrack = originalTrack;
        this.originalInTime = originalInTime;
        this.originalOutTime = originalOutTime;
        this.trimmedTrack = trimmedTrack;
        this.trimmedInTime = trimmedInTime;
        this.trimmedOutTime = trimmedOutTime;
    }

    @Override
    public void doCommand() {

        // The transform is set before the in and out times. All three come from the same snapshot,
        // so they stay consistent with each other.
        clip.setFirstTransform(originalTrack);
        clip.setInTimeUs(originalInTime);
        clip.setOutTimeUs(originalOutTime);

        PeldeTixListenerImp peldeTixListener = trimListener.controller;
        peldeTixListener.updateScenePlayback(sceneIndex, true, true);
        peldeTixListener.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        peldeTixListener.saveProject();
    }

    @Override
    public void undoCommand() {
        clip.setFirstTransform(trimmedTrack);
        clip.setInTimeUs(trimmedInTime);
        clip.setOutTimeUs(trimmedOutTime);

        PeldeTixListenerImp peldeTixListener = trimListener.controller;
        peldeTixListener.updateScenePlayback(sceneIndex, true, true);
        peldeTixListener.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        peldeTixListener.saveProject();
    }
}
