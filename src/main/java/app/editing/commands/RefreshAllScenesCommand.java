/*
 * Undoable wrapper that runs a NestedUndoRedoCommand's doCommand or undoCommand, then refreshes
 * and marks modified every scene in the editor. It saves the project once and refreshes premium
 * state through the controller. Both directions follow the same order.
 */
package app.editing.commands;

import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

import com.torletro.videoaddesigner.undoRedoManager.NestedUndoRedoCommand;

public class RefreshAllScenesCommand implements UndoRedoCommand {

    public final TextToolEditor controller;
    public final NestedUndoRedoCommand innerCommand;

    public RefreshAllScenesCommand(TextToolEditor controller, NestedUndoRedoCommand innerCommand) {
        this.controller = controller;
        this.innerCommand = innerCommand;
    }

    @Override
    public void doCommand() {
        innerCommand.doCommand();
        // getSceneCount is read on every pass, so the loop covers the scene count as it stands
        // after the inner command ran. With zero scenes the loop is skipped, but the save still
        // happens.
        for (int i = 0; i < controller.sceneProvider.getSceneEditor().getSceneCount(); i++) {
            controller.refreshScene(i, true, true);
            controller.sceneProvider.getSceneEditor().setSceneModified(i);
        }
        ProjectManager.instance.saveProjectFile(controller.sceneProvider.getSceneEditor(), controller.activityProvider.getActivity());
        controller.refreshPremiumState();
    }

    @Override
    public void undoCommand() {
        innerCommand.undoCommand();
        for (int i = 0; i < controller.sceneProvider.getSceneEditor().getSceneCount(); i++) {
            controller.refreshScene(i, true, true);
            controller.sceneProvider.getSceneEditor().setSceneModified(i);
        }
        ProjectManager.instance.saveProjectFile(controller.sceneProvider.getSceneEditor(), controller.activityProvider.getActivity());
        controller.refreshPremiumState();
    }
}
