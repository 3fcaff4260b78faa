/*
 * Deletes a motion graphics clip from one scene and puts it back on undo. doCommand writes the
 * layer that removeSubItem reports into layerHolder[0], and undoCommand reads it from there, so
 * undo relies on a doCommand having run first. Both paths then call refresh, which redraws the
 * scene, marks it modified, saves the project and updates premium content.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

/**
 * Undoable delete of a motion graphics title (the MotionGraphicsTextToolListenerImp twin of RemoveTextCommand);
 * layerHolder[0] keeps the layer it was on so undo puts it back there.
 */
public class RemoveClipCommand implements UndoRedoCommand {

    public final MotionGraphicsTextToolListenerImp controller;
    public final int[] layerHolder;
    public final MovieEffectClip clip;
    public final int sceneIndex;
    public final ExtraProjectInfo.ClipExtraInfo clipExtraInfo;

    public RemoveClipCommand(MotionGraphicsTextToolListenerImp controller, int[] layerHolder, MovieEffectClip clip, int sceneIndex,
                             ExtraProjectInfo.ClipExtraInfo clipExtraInfo) {
        this.controller = controller;
        this.layerHolder = layerHolder;
        this.clip = clip;
        this.sceneIndex = sceneIndex;
        this.clipExtraInfo = clipExtraInfo;
    }

    @Override
    public void doCommand() {
        // The returned layer is kept for undo; a redo overwrites it with the layer reported by the
        // new removal.
        layerHolder[0] = controller.sceneProvider.getSceneEditor().removeSubItem(clip, sceneIndex);
        refresh();
    }

    @Override
    public void undoCommand() {
        // addSubItem takes scene-relative times and makes them absolute again.
        long sceneStartUs = controller.sceneProvider.getSceneEditor().projectItem.getSceneStartPosition(sceneIndex, false);
        // For example, a scene start of 4,000,000 µs and a begin of 5,500,000 µs give 1,500,000 µs
        // before addSubItem adds the start back.
        clip.setBeginUs(clip.getBeginUs() - sceneStartUs);
        clip.setEndUs(clip.getEndUs() - sceneStartUs);
        // A negative stored layer is passed as null instead of as a layer number.
        Integer layer = layerHolder[0] < 0 ? null : layerHolder[0];
        controller.sceneProvider.getSceneEditor().addSubItem(sceneIndex, clip, clipExtraInfo, layer, true);
        refresh();
    }

    private void refresh() {
        controller.refreshScene(sceneIndex, true, true);
        controller.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(controller.sceneProvider.getSceneEditor(), controller.activityProvider.getActivity());
        MotionGraphicsTextToolListenerImp.refreshPremiumContent(controller);
    }
}
