/*
 * Resizes a motion graphics title through the controller and restores the earlier box on undo.
 * Both paths end in save, which marks the scene modified and writes the project file.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.MotionGraphicsClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

/**
 * Undoable resize of a motion graphics title; undo gives the title back the box it had when the
 * command was made.
 */
public class SizeChangeCommand implements UndoRedoCommand {

    public final MotionGraphicsTextToolListenerImp controller;
    public final MotionGraphicsClip clip;
    public final float zoomScale;
    public final MotionGraphicsClip.Coordinates coordinates;
    public final int sceneIndex;
    public final MotionGraphicsClip.Coordinates previous;

    public SizeChangeCommand(MotionGraphicsTextToolListenerImp controller, MotionGraphicsClip clip, float zoomScale,
                             MotionGraphicsClip.Coordinates coordinates, int sceneIndex) {
        this.controller = controller;
        this.clip = clip;
        this.zoomScale = zoomScale;
        this.coordinates = coordinates;
        this.sceneIndex = sceneIndex;
        // This is taken once, at construction, so undo returns to the coordinates the clip
        // reported then, not to those it had when doCommand last ran.
        this.previous = clip.getCoordinates();
    }

    @Override
    public void doCommand() {
        // The controller applies the new coordinates together with zoomScale.
        controller.applySizeChange(clip, sceneIndex, zoomScale, coordinates, true);
        save();
    }

    @Override
    public void undoCommand() {
        // With no earlier coordinates, undo only refreshes and saves, leaving the current size in
        // place.
        if (previous != null) {
            clip.setCoordinates(previous.centerX, previous.centerY, previous.width, previous.height, previous.rotateAngle);
        }
        controller.refreshScene(sceneIndex, false, true);
        save();
    }

    private void save() {
        controller.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(controller.sceneProvider.getSceneEditor(), controller.activityProvider.getActivity());
    }
}
