/*
 * Supplies the post-do and post-undo hooks of a NestedUndoRedoCommand for the PeldeTixListenerImp
 * controller. Both update playback of the stored scene, mark it modified and save the project,
 * with identical steps in each direction.
 */
package app.editing.commands;

import com.torletro.videoaddesigner.toolfragment.toollistenerimp.PeldeTixListenerImp;

import com.torletro.videoaddesigner.undoRedoManager.NestedUndoRedoCommand;

public class SceneIndexRefreshCommand extends NestedUndoRedoCommand {
    public final PeldeTixListenerImp controller;
    public final int sceneIndex;

    public SceneIndexRefreshCommand(PeldeTixListenerImp controller, int sceneIndex) {
        this.controller = controller;
        this.sceneIndex = sceneIndex;
    }

    @Override
    public void postDoCommand() {
        // Uses the controller's updateScenePlayback with both flags true, as PiPTrimCommand does.
        controller.updateScenePlayback(sceneIndex, true, true);
        controller.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        controller.saveProject();
    }

    @Override
    public void postUndoCommand() {
        controller.updateScenePlayback(sceneIndex, true, true);
        controller.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        controller.saveProject();
    }
}
