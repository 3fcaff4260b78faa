/*
 * Undoable command that sets a clip's volume to newValue, or back to oldValue. It then asks the
 * scene player to refresh the movie, marks the whole project dirty and saves the project file.
 */
package app.editing.commands;

import com.torletro.videoaddesigner.toolfragment.toollistenerimp.PeldeTixListenerImp;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

/**
 * UndoRedoCommand for properties of effects
 */

public class PiPFloatCommand implements UndoRedoCommand {
    /**
     * Only its scene provider and activity provider are used here.
     */
    public final PeldeTixListenerImp controller;

    public final MovieEffectClip clip;

    public final float newValue;
    public final float oldValue;

    public PiPFloatCommand(PeldeTixListenerImp controller, MovieEffectClip clip, float newValue, float oldValue) {
        this.controller = controller;
        this.clip = clip;
        this.newValue = newValue;
        this.oldValue = oldValue;
    }

    @Override
    public void doCommand() {
        clip.setVolume(newValue);
        // The frame is redrawn; the scene is not rebuilt.
        controller.sceneProvider.getScenePlayer().refreshMovie();
        // No scene index is stored, so instead of marking one scene modified the command sets the
        // project-wide dirty flag.
        controller.sceneProvider.getSceneEditor().projectItem.setProjectDirty(true);
        ProjectManager.instance.saveProjectFile(controller.sceneProvider.getSceneEditor(), controller.activityProvider.getActivity());
    }

    @Override
    public void undoCommand() {
        // Undo writes oldValue exactly as captured at construction, with no check against the
        // clip's current volume.
        clip.setVolume(oldValue);
        controller.sceneProvider.getScenePlayer().refreshMovie();
        controller.sceneProvider.getSceneEditor().projectItem.setProjectDirty(true);
        ProjectManager.instance.saveProjectFile(controller.sceneProvider.getSceneEditor(), controller.activityProvider.getActivity());
    }
}
