/*
 * Undoable command that applies one of two integer values to a clip through the
 * PeldeTixListenerImp controller's applyColorPattern, then marks the stored scene modified and
 * saves through the controller's saveProject. doCommand uses newValue and undoCommand uses
 * oldValue.
 */
package app.editing.commands;

import com.torletro.videoaddesigner.toolfragment.toollistenerimp.PeldeTixListenerImp;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;

public class PiPAttributeCommand implements UndoRedoCommand {
    public final int sceneIndex;
    public final PeldeTixListenerImp controller;
    public final MovieEffectClip clip;
    public final int newValue;
    public final int oldValue;

    public PiPAttributeCommand(PeldeTixListenerImp controller, int sceneIndex, MovieEffectClip clip, int newValue, int oldValue) {
        this.controller = controller;
        this.sceneIndex = sceneIndex;
        this.clip = clip;
        this.newValue = newValue;
        this.oldValue = oldValue;
    }

    @Override
    public void doCommand() {
        // Applied to the stored sceneIndex, and that same scene is marked modified.
        controller.applyColorPattern(clip, sceneIndex, newValue);
        controller.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        // Saving goes through controller.saveProject rather than ProjectManager directly, as in
        // the other PeldeTixListenerImp commands in this package.
        controller.saveProject();
    }

    @Override
    public void undoCommand() {
        controller.applyColorPattern(clip, sceneIndex, oldValue);
        // Same scene marking as doCommand.
        controller.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        controller.saveProject();
    }
}
