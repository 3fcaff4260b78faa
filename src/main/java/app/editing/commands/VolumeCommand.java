/*
 * Sets or reverts the volume of one track as an undoable step, delegating to the controller's
 * setClipVolume with the new or the old value. After the volume is set, each direction refreshes
 * the player's movie, marks the project dirty and saves the project file, in that order.
 */
package app.editing.commands;

import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

public class VolumeCommand implements UndoRedoCommand {

    private final ZennoTorController controller;

    /**
     * An index with no track leaves the volume untouched in both directions, but the refresh,
     * dirty flag and save still run.
     */
    private final int clipIndex;

    private final float newVolume;

    private final float oldVolume;

    public VolumeCommand(ZennoTorController controller, int clipIndex, float newVolume, float oldVolume) {
        this.controller = controller;
        this.clipIndex = clipIndex;
        this.newVolume = newVolume;
        this.oldVolume = oldVolume;
    }

    @Override
    public void doCommand() {
        controller.setClipVolume(newVolume, clipIndex);
        controller.sceneProvider.getScenePlayer().refreshMovie();
        // The project is marked dirty before the save call that follows.
        controller.sceneProvider.getSceneEditor().projectItem.setProjectDirty(true);
        ProjectManager.instance.saveProjectFile(controller.sceneProvider.getSceneEditor(), controller.activityProvider.getActivity());
    }

    @Override
    public void undoCommand() {
        controller.setClipVolume(oldVolume, clipIndex);
        controller.sceneProvider.getScenePlayer().refreshMovie();
        controller.sceneProvider.getSceneEditor().projectItem.setProjectDirty(true);
        ProjectManager.instance.saveProjectFile(controller.sceneProvider.getSceneEditor(), controller.activityProvider.getActivity());
    }
}
