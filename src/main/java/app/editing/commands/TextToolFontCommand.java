/*
 * Undoable command that switches a text clip between two FontItem values. It passes the font's
 * variable field to extraInfo.setPremiumFont, applies the font through
 * TextToolEditor.applyTextStyle, marks the scene modified and saves the project file.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

public class TextToolFontCommand implements UndoRedoCommand {

    public final TextToolEditor controller;
    public final TextClip clip;
    public final FontItem newStyle;
    public final ExtraProjectInfo.ClipExtraInfo extraInfo;
    public final int sceneIndex;
    public final FontItem oldStyle;

    public TextToolFontCommand(TextToolEditor controller, TextClip clip, FontItem newStyle,
                             ExtraProjectInfo.ClipExtraInfo extraInfo,int sceneIndex, FontItem oldStyle){
        this.controller = controller;
        this.clip = clip;
        this.newStyle = newStyle;
        this.extraInfo = extraInfo;
        this.sceneIndex = sceneIndex;
        this.oldStyle = oldStyle;
    }

    @Override
    public void doCommand() {
        // If the clip, the style to apply or the extra info is null, the whole step is skipped,
        // nothing is saved and no error is raised. An undo with a null oldStyle likewise leaves
        // the new font in place.
        if(clip != null && newStyle != null && extraInfo != null){
            // The premium font setting is written before the style is applied, so it matches the
            // font in use when the scene is saved.
            extraInfo.setPremiumFont(newStyle.variable);
            TextToolEditor.applyTextStyle(controller,clip,newStyle,sceneIndex);
            controller.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
            ProjectManager.instance.saveProjectFile(controller.sceneProvider.getSceneEditor(), controller.activityProvider.getActivity());
        }
    }

    @Override
    public void undoCommand() {
        if(clip != null && oldStyle != null && extraInfo != null){
            extraInfo.setPremiumFont(oldStyle.variable);
            TextToolEditor.applyTextStyle(controller,clip,oldStyle,sceneIndex);
            controller.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
            ProjectManager.instance.saveProjectFile(controller.sceneProvider.getSceneEditor(), controller.activityProvider.getActivity());
        }
    }
}
