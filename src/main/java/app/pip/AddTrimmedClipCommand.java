/*
 * Undoable command that adds a trimmed clip as a sub item of one scene, built by TrimListener when
 * a trim completes. doCommand moves the clip's time range so it starts at zero, selects it, adds
 * it with its extra info, then refreshes the thumbnail, PiP media check, premium-content view and
 * project. undoCommand removes the same clip and runs the same refresh steps. Both methods reach
 * the controller through owner.editor, so the listener and the command share one
 * PipClipController.
 */
package app.pip;

import androidx.annotation.NonNull;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo.ClipExtraInfo;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;

import app.background.ClipMediaChecker;

/**
 * Trim clip action
 */
public class AddTrimmedClipCommand implements UndoRedoCommand {
    @NonNull
    public final TrimListener owner;

    @NonNull
    public final MovieEffectClip clip;

    @NonNull
    public final ClipExtraInfo info;

    /**
     * Scene the clip is added to and removed from, resolved by the listener from the current scene
     * when the trim completed.
     */
    public final int sceneIndex;

    public AddTrimmedClipCommand(@NonNull TrimListener owner, @NonNull MovieEffectClip clip, int sceneIndex, @NonNull ClipExtraInfo info) {
        this.owner = owner;
        this.clip = clip;
        this.sceneIndex = sceneIndex;
        this.info = info;
    }

    @Override
    public void doCommand() {
        // The end is computed before the begin is reset so the length survives: begin 2000000 and
        // end 5000000 give end 3000000, then begin 0. Swapping the two lines would leave end
        // unchanged and lengthen the clip.
        clip.setEndUs(clip.getEndUs() - clip.getBeginUs());
        clip.setBeginUs(0);
        owner.editor.sceneProvider.getCurrentSceneInfo().setSelectedClip(clip);
        final PipClipController editor = owner.editor;
        final ToolListenerSceneProvider sceneProvider = editor.sceneProvider;
        final int addIndex = sceneProvider.getSceneEditor().addSubItem(sceneIndex, clip, info, null, true);
        // Any index of -1 or lower skips the thumbnail refresh, but the modified flag and later
        // refreshes still run.
        if (addIndex > -1) {
            editor.refreshSceneThumbnail(sceneIndex);
        }
        editor.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ClipMediaChecker.ClipMediaCheckerHolder.instance.checkPiPClips(editor.sceneProvider.getSceneEditor());

        editor.activityProvider.updatePremiumContentUsedView();
        PipClipController.applyProjectChanges(editor);
    }

    @Override
    public void undoCommand() {
        final SceneEditor sceneEditor = owner.editor.sceneProvider.getSceneEditor();
        // removeSubItem returns -1 when the clip is not in the scene; then only the thumbnail
        // refresh is skipped.
        final int removeIndex = sceneEditor.removeSubItem(clip, sceneIndex);
        final PipClipController editor = owner.editor;

        if (removeIndex != -1) {
            editor.refreshSceneThumbnail(sceneIndex);
        }
        editor.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ClipMediaChecker.ClipMediaCheckerHolder.instance.checkPiPClips(editor.sceneProvider.getSceneEditor());

        editor.activityProvider.updatePremiumContentUsedView();
        PipClipController.applyProjectChanges(editor);
    }
}
