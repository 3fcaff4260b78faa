package app.editing.commands;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

/**
 * Undoable insert of a motion graphics title into a scene (the MotionGraphicsTextToolListenerImp twin of
 * InsertClipCommand); layerHolder[0] carries the layer it went to (-1: the editor picks one).
 */
public class AddMotionGraphicsClipCommand implements UndoRedoCommand {

    public final MotionGraphicsTextToolListenerImp controller;
    public final int[] layerHolder;
    public final MovieEffectClip clip;
    public final ExtraProjectInfo.ClipExtraInfo clipExtraInfo;
    public final int sceneIndex;

    public AddMotionGraphicsClipCommand(MotionGraphicsTextToolListenerImp controller, int[] layerHolder, MovieEffectClip clip,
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
        refresh();
    }

    @Override
    public void undoCommand() {
        controller.sceneProvider.getSceneEditor().removeSubItem(clip, sceneIndex);
        // addSubItem takes scene-relative times and makes them absolute, so they are made
        // relative again for the next redo.
        long sceneStartUs = controller.sceneProvider.getSceneEditor().projectItem.getSceneStartPosition(sceneIndex, false);
        clip.setBeginUs(clip.getBeginUs() - sceneStartUs);
        clip.setEndUs(clip.getEndUs() - sceneStartUs);
        refresh();
    }

    private void refresh() {
        controller.refreshScene(sceneIndex, true, true);
        controller.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(controller.sceneProvider.getSceneEditor(), controller.activityProvider.getActivity());
        MotionGraphicsTextToolListenerImp.refreshPremiumContent(controller);
    }
}
