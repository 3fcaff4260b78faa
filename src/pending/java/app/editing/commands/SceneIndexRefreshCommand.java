package app.editing.commands;

import com.torletro.videoaddesigner.toolfragment.toollistenerimp.PeldeTixListenerImp;

import undo.CommandGroup;

public class SceneIndexRefreshCommand extends CommandGroup {
    public final PeldeTixListenerImp controller;
    public final int sceneIndex;

    public SceneIndexRefreshCommand(PeldeTixListenerImp controller, int sceneIndex) {
        this.controller = controller;
        this.sceneIndex = sceneIndex;
    }

    @Override
    public void onDoCommand() {
        // Do and undo are identical; this only refreshes, marks and saves the scene after the
        // grouped commands run.
        controller.updateScenePlayback(sceneIndex, true, true);
        controller.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        PeldeTixListenerImp.saveProject(controller);
    }

    @Override
    public void onUndoCommand() {
        controller.updateScenePlayback(sceneIndex, true, true);
        controller.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        PeldeTixListenerImp.saveProject(controller);
    }
}
