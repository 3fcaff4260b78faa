package app.editing.commands;

import com.torletro.cheetah.movie.MovieClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

import app.background.ToolType;

/**
 * 应用 PiP 的一些参数.
 */
public final class ApplyPiPValuesCommand implements UndoRedoCommand {
    /**
     * Applies or reverts one value per ToolType in one step. The arrays are indexed in
     * ToolType.values() order, so each must hold at least that many entries or an index
     * exception is thrown.
     */
    public final BriteVanListenerImpl owner;

    public final MovieClip pipClip;
    public final int[] oldValues;
    public final int[] newValues;

    public ApplyPiPValuesCommand(BriteVanListenerImpl owner, MovieClip pipClip, int[] oldValues, int[] newValues) {
        this.owner = owner;
        this.pipClip = pipClip;
        this.oldValues = oldValues;
        this.newValues = newValues;
    }

    @Override
    public final void doCommand() {
        int i = 0;
        for (ToolType paramType : ToolType.values()) {
            owner.applyAdjustValue(paramType, pipClip, newValues[i]);
            i++;
        }
        // The project is saved before the scene is refreshed, in both directions.
        ProjectManager.instance.saveProjectFile(owner.sceneProvider.getSceneEditor(), owner.activityProvider.getActivity());
        BriteVanListenerImpl.refreshScene(owner);
    }

    @Override
    public final void undoCommand() {
        int i = 0;
        for (ToolType paramType : ToolType.values()) {
            owner.applyAdjustValue(paramType, pipClip, oldValues[i]);
            i++;
        }
        ProjectManager.instance.saveProjectFile(owner.sceneProvider.getSceneEditor(), owner.activityProvider.getActivity());
        BriteVanListenerImpl.refreshScene(owner);
    }
}
