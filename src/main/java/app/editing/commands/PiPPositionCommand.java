/*
 * Undoable command that sets a clip's opacity in the stored scene through the controller's
 * changeOpacity, passing newValue on do and oldValue on undo. It then marks that scene modified
 * and saves the project.
 */
package app.editing.commands;

import com.torletro.videoaddesigner.toolfragment.toollistenerimp.PeldeTixListenerImp;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;

public class PiPPositionCommand implements UndoRedoCommand {

    public final int sceneIndex;
    public final PeldeTixListenerImp controller;
    public final MovieEffectClip clip;
    /**
     * Passed unchanged to changeOpacity, so the accepted range is whatever changeOpacity takes.
     */
    public final float newValue;
    public final float oldValue;

    public PiPPositionCommand(PeldeTixListenerImp controller, int sceneIndex, MovieEffectClip clip, float newValue, float oldValue) {
        this.controller = controller;
        this.sceneIndex = sceneIndex;
        this.clip = clip;
        this.newValue = newValue;
        this.oldValue = oldValue;
    }

    @Override
    public void doCommand() {
        // The trailing true is passed the same way on do and undo, so both directions take the
        // same path inside changeOpacity.
        controller.changeOpacity(sceneIndex, clip, newValue, true);
        // The stored scene is the one marked modified, even if the user has moved to
        // another scene.
        controller.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        controller.saveProject();
    }

    @Override
    public void undoCommand() {
        controller.changeOpacity(sceneIndex, clip, oldValue, true);
        controller.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        controller.saveProject();
    }
}
