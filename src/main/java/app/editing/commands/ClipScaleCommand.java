package app.editing.commands;

import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

/**
 * Undoable end of a title resize gesture: the font size goes from prevSize to size, and the shadow
 * distance (shadowDistance at prevSize) follows it by the same factor, as it did while the gesture
 * ran; the second shadow stays at twice the first one's distance.
 */
public class ClipScaleCommand implements UndoRedoCommand {

    public final TextToolEditor controller;
    public final TextClip clip;
    public final float shadowDistance;
    public final float scale;
    public final float size;
    public final int sceneIndex;
    public final float prevSize;

    public ClipScaleCommand(TextToolEditor controller, TextClip clip, float shadowDistance, float scale, float size,
                            int sceneIndex, float prevSize) {
        this.controller = controller;
        this.clip = clip;
        this.shadowDistance = shadowDistance;
        this.scale = scale;
        this.size = size;
        this.sceneIndex = sceneIndex;
        this.prevSize = prevSize;
    }

    @Override
    public void doCommand() {
        apply(shadowDistance * scale, size);
    }

    @Override
    public void undoCommand() {
        apply(shadowDistance, prevSize);
    }

    private void apply(float distance, float fontSize) {
        clip.setShadowDistance(distance);
        if (clip.isSecondShadowEnabled()) {
            clip.setSecondShadowDistance(distance * 2f);
        }
        controller.applyScale(clip, fontSize, sceneIndex, true);
        controller.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(controller.sceneProvider.getSceneEditor(), controller.activityProvider.getActivity());
    }
}
