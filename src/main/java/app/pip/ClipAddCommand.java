/*
 * Undoable command that places a clip into a scene with the range zero to a given timestamp.
 * doCommand sets the range, selects the clip, adds it with its extra info, and refreshes the
 * thumbnail, PiP media check, premium view, scene modified flag and project. undoCommand removes
 * the clip and repeats the refresh steps. Unlike AddTrimmedClipCommand, the range end comes from
 * the timestamp field, not from the clip's own begin and end.
 */
package app.pip;

import androidx.annotation.NonNull;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo.ClipExtraInfo;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;

import app.background.ClipMediaChecker;

/**
 * Clip add command action
 */
public class ClipAddCommand implements UndoRedoCommand {
    @NonNull
    public final PipClipController editor;
    public final int sceneIndex;
    @NonNull
    public final MovieEffectClip clip;
    @NonNull
    public final ClipExtraInfo info;
    /**
     * End of the clip's range after doCommand; begin is fixed at 0, so this is also its length:
     * 4000000 gives the range 0 to 4000000.
     */
    public final long timestamp;

    public ClipAddCommand(PipClipController editor, int sceneIndex, @NonNull MovieEffectClip clip, @NonNull ClipExtraInfo info, long timestamp) {
        this.editor = editor;
        this.sceneIndex = sceneIndex;
        this.clip = clip;
        this.info = info;
        this.timestamp = timestamp;
    }

    @Override
    public void doCommand() {
        final PipClipController editor = this.editor;
        // Each doCommand, a redo included, writes the range again from the stored timestamp.
        clip.setBeginUs(0);
        clip.setEndUs(timestamp);
        final ToolListenerSceneProvider sceneProvider = editor.sceneProvider;
        sceneProvider.getCurrentSceneInfo().setSelectedClip(clip);
        final int addIndex = sceneProvider.getSceneEditor().addSubItem(sceneIndex, clip, info, null, true);
        // A result of -1 or lower skips only the thumbnail refresh.
        if (addIndex > -1) {
            editor.refreshSceneThumbnail(sceneIndex);
        }
        ClipMediaChecker.ClipMediaCheckerHolder.instance.checkPiPClips(sceneProvider.getSceneEditor());

        editor.activityProvider.updatePremiumContentUsedView();
        editor.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        PipClipController.applyProjectChanges(editor);
    }

    @Override
    public void undoCommand() {
        final PipClipController editor = this.editor;
        final ToolListenerSceneProvider sceneProvider = this.editor.sceneProvider;
        // -1 means the clip was not found in the scene, and the thumbnail refresh is skipped.
        final int removeIndex = sceneProvider.getSceneEditor().removeSubItem(clip, sceneIndex);

        if (removeIndex != -1) {
            editor.refreshSceneThumbnail(sceneIndex);
        }

        ClipMediaChecker.ClipMediaCheckerHolder.instance.checkPiPClips(sceneProvider.getSceneEditor());

        editor.activityProvider.updatePremiumContentUsedView();
        editor.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        // In both directions the project changes are applied last, after the scene is marked
        // modified.
        PipClipController.applyProjectChanges(editor);
    }
}
