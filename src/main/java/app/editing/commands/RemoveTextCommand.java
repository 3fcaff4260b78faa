/*
 * Removes a text clip from a scene and restores it on undo. Each step is followed by a scene
 * refresh, a modified mark, a project save and a premium state refresh. The layer travels from
 * doCommand to undoCommand through layerHolder[0], an array the caller supplies, so undo reads
 * whatever the last doCommand stored.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

/**
 * Undoable removal of a text clip from a scene. Doing the command stores the layer the clip was
 * on in layerHolder[0], and undoing it puts the clip back on that layer with its extra info.
 */
public class RemoveTextCommand implements UndoRedoCommand {

    public final TextToolEditor controller;
    public final int[] layerHolder;
    public final MovieEffectClip clip;
    public final int sceneIndex;
    public final ExtraProjectInfo.ClipExtraInfo clipExtraInfo;

    public RemoveTextCommand(TextToolEditor controller, int[] layerHolder, MovieEffectClip clip, int sceneIndex,
                             ExtraProjectInfo.ClipExtraInfo clipExtraInfo) {
        this.controller = controller;
        this.layerHolder = layerHolder;
        this.clip = clip;
        this.sceneIndex = sceneIndex;
        this.clipExtraInfo = clipExtraInfo;
    }

    @Override
    public void doCommand() {
        // removeSubItem reports the clip's layer, which undo needs to put the clip back in the
        // same place.
        layerHolder[0] = controller.sceneProvider.getSceneEditor().removeSubItem(clip, sceneIndex);
        controller.refreshScene(sceneIndex, true, true);
        controller.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(controller.sceneProvider.getSceneEditor(), controller.activityProvider.getActivity());
        controller.refreshPremiumState();
    }

    @Override
    public void undoCommand() {
        // addSubItem takes scene-relative times and makes them absolute again.
        long sceneStartUs = controller.sceneProvider.getSceneEditor().projectItem.getSceneStartPosition(sceneIndex, false);
        // Both ends shift by the same scene start, so the clip keeps its length; a scene starting
        // at 2,000,000 µs turns 3,000,000–7,000,000 µs into 1,000,000–5,000,000 µs.
        clip.setBeginUs(clip.getBeginUs() - sceneStartUs);
        clip.setEndUs(clip.getEndUs() - sceneStartUs);
        // A negative layer becomes null rather than being passed as a number.
        Integer layer = layerHolder[0] < 0 ? null : layerHolder[0];
        controller.sceneProvider.getSceneEditor().addSubItem(sceneIndex, clip, clipExtraInfo, layer, true);
        // The refresh, mark, save and premium steps follow the edit in the same order as in
        // doCommand.
        controller.refreshScene(sceneIndex, true, true);
        controller.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(controller.sceneProvider.getSceneEditor(), controller.activityProvider.getActivity());
        controller.refreshPremiumState();
    }
}
