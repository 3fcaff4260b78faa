/*
 * Undoable command that sets a text clip's face colour, rebuilds its title data and refreshes its
 * scene, then marks the scene modified and saves the project. When TextToolEditor.isOpacityZero
 * reports true for the clip, the same colour also goes to applyBorder with the clip's current
 * border width, so in that case the border follows the face colour. undoCommand repeats the steps
 * with oldValue.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

public class ClipIntSettingCommand implements UndoRedoCommand {

    public final TextToolEditor controller;
    public final TextClip clip;
    public final int newValue;
    public final int sceneIndex;
    public final int oldValue;

    public ClipIntSettingCommand(TextToolEditor controller, TextClip clip, int newValue, int sceneIndex,int oldValue){
        this.controller = controller;
        this.clip = clip;
        this.newValue = newValue;
        this.sceneIndex = sceneIndex;
        this.oldValue = oldValue;
    }

    @Override
    public void doCommand() {
        // The text bitmap must be rebuilt after the colour change, or the refresh below would show
        // the old colour.
        clip.setFaceColor(newValue);
        clip.syncTitleData();
        int index = sceneIndex;
        controller.refreshScene(index, false, true);

        // The opacity check runs after the refresh, against the clip as it now stands. The border
        // width is read here rather than stored, so undo reuses whatever width the clip has at
        // that moment.
        if (TextToolEditor.isOpacityZero(clip)) {
            float width = clip.getBorderWidth();
            controller.applyBorder(clip, newValue, width, true,sceneIndex,true);
        }

        controller.sceneProvider.getSceneEditor().setSceneModified(index);
        ProjectManager.instance.saveProjectFile(controller.sceneProvider.getSceneEditor(), controller.activityProvider.getActivity());
    }

    @Override
    public void undoCommand() {
        clip.setFaceColor(oldValue);
        clip.syncTitleData();
        int index = sceneIndex;
        controller.refreshScene(index, false, true);

        if (TextToolEditor.isOpacityZero(clip)) {
            float width = clip.getBorderWidth();
            controller.applyBorder(clip, oldValue, width, true,sceneIndex,true);
        }

        controller.sceneProvider.getSceneEditor().setSceneModified(index);
        ProjectManager.instance.saveProjectFile(controller.sceneProvider.getSceneEditor(), controller.activityProvider.getActivity());
    }
}
