/*
 * Undoable command that refreshes a scene with a clip and saves the project file. doCommand reads
 * the pan and zoom preference each time it runs, defaulting to true, and passes it to
 * ClipIntentHandler.refreshScene. undoCommand refreshes with oldClip and false, and does nothing
 * when oldClip is null.
 */
package app.pip;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

import util.PathUtils;

/**
 * Pan and zoom command action
 */
public class PanZoomCommand implements UndoRedoCommand {
    @NonNull
    public final ClipIntentHandler owner;

    @NonNull
    public final MovieEffectClip clip;

    @Nullable
    public final MovieEffectClip oldClip;

    public final int sceneIndex;

    public PanZoomCommand(@NonNull ClipIntentHandler owner,
                          @NonNull MovieEffectClip clip,
                          int sceneIndex,
                          @Nullable MovieEffectClip oldClip) {
        this.owner = owner;
        this.clip = clip;
        this.sceneIndex = sceneIndex;
        this.oldClip = oldClip;
    }

    @Override
    public void doCommand() {
        // Read at run time, not at construction, so a redo after the setting changes uses the new
        // value.
        final boolean useKenBurns = PathUtils.getBoolean(App.getContext(), "key_image_pan_zoom", true);
        ClipIntentHandler.refreshScene(owner, clip, sceneIndex, useKenBurns);
        ProjectManager.instance.saveProjectFile(owner.sceneProvider.getSceneEditor(), owner.activityProvider.getActivity());
    }

    @Override
    public void undoCommand() {
        // With no old clip, undo neither refreshes nor saves.
        if (oldClip != null) {
            ClipIntentHandler.refreshScene(owner, oldClip, sceneIndex, false);
            ProjectManager.instance.saveProjectFile(owner.sceneProvider.getSceneEditor(), owner.activityProvider.getActivity());
        }
    }
}
