package app.editing.commands;

import com.torletro.videoaddesigner.undoRedoManager.NestedUndoRedoCommand;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

/**
 * One undo step for "use this font for every title": runs the editor's per-title font commands
 * (grouped in fontCommands), then redraws the current scene and saves.
 */
public class AllFontsCommand implements UndoRedoCommand {

    public final MotionGraphicsTextToolListenerImp controller;
    public final NestedUndoRedoCommand fontCommands;

    public AllFontsCommand(MotionGraphicsTextToolListenerImp controller, NestedUndoRedoCommand fontCommands) {
        this.controller = controller;
        this.fontCommands = fontCommands;
    }

    @Override
    public void doCommand() {
        fontCommands.doCommand();
        refresh();
    }

    @Override
    public void undoCommand() {
        fontCommands.undoCommand();
        refresh();
    }

    private void refresh() {
        int sceneIndex = controller.sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        controller.refreshScene(sceneIndex, true, true);
        ProjectManager.instance.saveProjectFile(controller.sceneProvider.getSceneEditor(), controller.activityProvider.getActivity());
        MotionGraphicsTextToolListenerImp.refreshPremiumContent(controller);
    }
}
