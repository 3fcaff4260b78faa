/*
 * Undoable bulk adjustment of a timeline PiP clip: doCommand pushes every ToolType value from
 * newValues through the owner's applyAdjustValue and undoCommand pushes oldValues, each then
 * saving and refreshing the scene.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

import app.background.ToolType;

/**
 * 应用 Timeline 的一些参数.
 */
public final class ApplyTimelineValuesCommand implements UndoRedoCommand {
    /**
     * Same scheme as the PiP values command, but on a timeline PiP clip; both arrays follow
     * ToolType.values() order and length.
     */
    public final BriteVanListenerImpl owner;

    public final TimelinePiPClip clip;
    public final int[] oldValues;
    public final int[] newValues;

    public ApplyTimelineValuesCommand(BriteVanListenerImpl owner, TimelinePiPClip clip, int[] oldValues, int[] newValues) {
        this.owner = owner;
        this.clip = clip;
        this.oldValues = oldValues;
        this.newValues = newValues;
    }

    @Override
    public final void doCommand() {
        // i advances with the enum loop, so the k-th constant of ToolType.values() gets
        // newValues[k]; e.g. the third constant reads index 2.
        int i = 0;
        for (ToolType paramType : ToolType.values()) {
            owner.applyAdjustValue(paramType, clip, newValues[i]);
            i++;
        }
        // The save runs only after every value is applied, so an exception partway through the
        // loop leaves nothing saved.
        ProjectManager.instance.saveProjectFile(owner.sceneProvider.getSceneEditor(), owner.activityProvider.getActivity());
        BriteVanListenerImpl.refreshScene(owner);
    }

    @Override
    public final void undoCommand() {
        int i = 0;
        for (ToolType paramType :  ToolType.values()) {
            owner.applyAdjustValue(paramType, clip, oldValues[i]);
            i++;
        }
        ProjectManager.instance.saveProjectFile(owner.sceneProvider.getSceneEditor(), owner.activityProvider.getActivity());
        BriteVanListenerImpl.refreshScene(owner);
    }
}
