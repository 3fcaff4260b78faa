package app.editing.commands;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

/**
 * Undoable insertion of a text clip into a scene. layerHolder[0] is the layer to insert at (-1
 * lets the scene editor choose); doing the command stores the layer it got, so a redo puts the
 * clip back in the same place.
 */
public class InsertClipCommand implements UndoRedoCommand {

    public final TextToolEditor controller;
    public final int[] layerHolder;
    public final MovieEffectClip clip;
    public final ExtraProjectInfo.ClipExtraInfo clipExtraInfo;
    public final int sceneIndex;

    public InsertClipCommand(TextToolEditor controller, int[] layerHolder, MovieEffectClip clip,
                             ExtraProjectInfo.ClipExtraInfo clipExtraInfo, int sceneIndex) {
        this.controller = controller;
        this.layerHolder = layerHolder;
        this.clip = clip;
        this.clipExtraInfo = clipExtraInfo;
        this.sceneIndex = sceneIndex;
    }

    @Override
    public void doCommand() {
        Integer layer = layerHolder[0] < 0 ? null : layerHolder[0];
        layerHolder[0] = controller.sceneProvider.getSceneEditor().addSubItem(sceneIndex, clip, clipExtraInfo, layer, true);
        controller.refreshScene(sceneIndex, true, true);
        controller.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(controller.sceneProvider.getSceneEditor(), controller.activityProvider.getActivity());
        controller.refreshPremiumState();
    }

    @Override
    public void undoCommand() {
        controller.sceneProvider.getSceneEditor().removeSubItem(clip, sceneIndex);
        // addSubItem takes scene-relative times and makes them absolute, so they are made
        // relative again for the next redo.
        long sceneStartUs = controller.sceneProvider.getSceneEditor().projectItem.getSceneStartPosition(sceneIndex, false);
        clip.setBeginUs(clip.getBeginUs() - sceneStartUs);
        clip.setEndUs(clip.getEndUs() - sceneStartUs);
        controller.refreshScene(sceneIndex, true, true);
        controller.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(controller.sceneProvider.getSceneEditor(), controller.activityProvider.getActivity());
        controller.refreshPremiumState();
    }
}
