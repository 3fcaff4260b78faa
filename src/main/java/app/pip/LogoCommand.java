/*
 * Undoable command that changes a scene's logo clip. doCommand swaps the scene's logo positions
 * when info marks the default logo, then adds newClip as the logo through
 * PipClipController.addLogoClip. undoCommand swaps under the same condition and restores oldClip
 * with info and prevState through applyLogoChange. Both end by marking the scene modified and
 * applying project changes.
 */
package app.pip;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torletro.cheetah.movie.KenBurnsParams;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo.ClipExtraInfo;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;

/**
 * Logo change command action
 */
public class LogoCommand implements UndoRedoCommand {
    @NonNull
    public final PipClipController editor;
    @NonNull
    public final MovieEffectClip newClip;
    @NonNull
    public final MovieEffectClip oldClip;
    @NonNull
    public final ClipExtraInfo info;
    public final int sceneIndex;
    /**
     * May be null; passed as it is to applyLogoChange on undo and not used by doCommand.
     */
    public final KenBurnsParams prevState;

    public LogoCommand(@NonNull PipClipController editor,
                       @NonNull ClipExtraInfo info,
                       int sceneIndex,
                       @NonNull MovieEffectClip newClip,
                       @NonNull MovieEffectClip oldClip,
                       @Nullable KenBurnsParams prevState) {
        this.editor = editor;
        this.info = info;
        this.sceneIndex = sceneIndex;
        this.newClip = newClip;
        this.oldClip = oldClip;
        this.prevState = prevState;
    }

    @Override
    public void doCommand() {
        // The same check runs in both directions, so a do followed by an undo swaps the positions
        // twice.
        if (info.isDefaultLogo()) {
            final SceneEditor sceneEditor = editor.sceneProvider.getSceneEditor();
            sceneEditor.swapLogoPositions(sceneIndex);
        }
        PipClipController.addLogoClip(editor, newClip, sceneIndex);
        editor.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        PipClipController.applyProjectChanges(editor);
    }

    @Override
    public void undoCommand() {
        if (info.isDefaultLogo()) {
            final SceneEditor sceneEditor = editor.sceneProvider.getSceneEditor();
            sceneEditor.swapLogoPositions(sceneIndex);
        }
        // Undo restores the old clip with the same info object used going forward; no separate old
        // info is kept.
        PipClipController.applyLogoChange(editor, oldClip, info, sceneIndex, prevState);
        editor.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        PipClipController.applyProjectChanges(editor);
    }

}
