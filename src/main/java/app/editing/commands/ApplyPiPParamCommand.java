/*
 * Undoable change of one adjustment parameter on a clip: doCommand applies the new value and
 * undoCommand the old one through the owner's applyAdjustValue, and each then saves the project
 * before refreshing the scene.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.MovieClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

import app.background.ToolType;

/**
 * 应用 PiP 的某项参数
 */
public final class ApplyPiPParamCommand implements UndoRedoCommand {
    public final BriteVanListenerImpl owner;

    public final ToolType paramType;
    public final MovieClip pipClip;
    /**
     * Boxed values passed to applyAdjustValue as they are; the pair is fixed at construction, so
     * repeated do and undo always toggle between the same two values.
     */
    public final Integer oldValue;
    public final Integer newValue;

    public ApplyPiPParamCommand(BriteVanListenerImpl owner, ToolType paramType, MovieClip pipClip, Integer oldValue, Integer newValue) {
        this.owner = owner;
        this.paramType = paramType;
        this.pipClip = pipClip;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    @Override
    public final void doCommand() {
        owner.applyAdjustValue(paramType, pipClip, newValue);
        ProjectManager.instance.saveProjectFile(owner.sceneProvider.getSceneEditor(), owner.activityProvider.getActivity());
        BriteVanListenerImpl.refreshScene(owner);
    }

    @Override
    public final void undoCommand() {
        owner.applyAdjustValue(paramType, pipClip, oldValue);
        ProjectManager.instance.saveProjectFile(owner.sceneProvider.getSceneEditor(), owner.activityProvider.getActivity());
        BriteVanListenerImpl.refreshScene(owner);
    }
}
