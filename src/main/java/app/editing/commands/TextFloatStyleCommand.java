/*
 * Undoable command that hands a TextStyleItem2 and a float to TextToolEditor.applyBackdropColor
 * for a text clip, then marks the stored scene modified and saves the project file. doCommand uses
 * the new style and value and undoCommand the old pair, so each style is always applied with the
 * float captured alongside it.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextStyleItem2;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

public class TextFloatStyleCommand implements UndoRedoCommand {

    public final TextToolEditor controller;
    public final TextClip clip;
    public final TextStyleItem2 newStyle;
    public final float newValue;
    public final int sceneIndex;
    public final TextStyleItem2 oldStyle;
    public final float oldValue;

    public TextFloatStyleCommand(TextToolEditor controller, TextClip clip, TextStyleItem2 newStyle, float newValue,
                                 int sceneIndex,TextStyleItem2 oldStyle,float oldValue){
        this.controller = controller;
        this.clip = clip;
        this.newStyle = newStyle;
        this.newValue = newValue;
        this.sceneIndex = sceneIndex;
        this.oldStyle = oldStyle;
        this.oldValue = oldValue;
    }

    @Override
    public void doCommand() {
        // applyBackdropColor is static and receives the controller explicitly. This command makes
        // no refreshScene call of its own, unlike the backdrop type command.
        TextToolEditor.applyBackdropColor(controller,clip,newStyle,newValue,sceneIndex);
        controller.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(controller.sceneProvider.getSceneEditor(), controller.activityProvider.getActivity());
    }

    @Override
    public void undoCommand() {
        TextToolEditor.applyBackdropColor(controller,clip,oldStyle,oldValue,sceneIndex);
        controller.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(controller.sceneProvider.getSceneEditor(), controller.activityProvider.getActivity());
    }
}
