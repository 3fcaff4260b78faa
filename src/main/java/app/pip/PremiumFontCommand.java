/*
 * Undoable font change on a motion graphics clip. Each direction first stores the chosen font's
 * variable as the premium font in the clip info, and then applies that font with
 * SceneEditor.applyTextStyle at clipIndex.
 */
package app.pip;

import com.torletro.cheetah.movie.MotionGraphicsClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;

public class PremiumFontCommand implements UndoRedoCommand {
    public final MotionGraphicsClip timeline;
    public final ExtraProjectInfo.ClipExtraInfo clipInfo;
    public final int clipIndex;
    public final FontItem oldFontStyle;
    public final FontItem newFontStyle;
    public final SceneEditor owner;

    public PremiumFontCommand(SceneEditor owner, MotionGraphicsClip motionGraphic, FontItem newFont,
                              ExtraProjectInfo.ClipExtraInfo extraInfo, int index, FontItem oldFont){
        timeline = motionGraphic;
        newFontStyle = newFont;
        clipInfo = extraInfo;
        clipIndex = index;
        oldFontStyle = oldFont;
        this.owner = owner;
    }

    @Override
    public void doCommand() {
        // If the clip, the new font or the info is null, doCommand does nothing, and neither the
        // info nor the text style changes.
        if(timeline != null && newFontStyle != null && clipInfo != null){
            clipInfo.setPremiumFont(newFontStyle.variable);
            SceneEditor.applyTextStyle(this.owner, timeline, clipIndex, newFontStyle);
        }
    }

    @Override
    public void undoCommand() {
        // Undo checks the old font instead, so a null old font leaves the new font in place.
        if(timeline != null && oldFontStyle != null && clipInfo != null){
            clipInfo.setPremiumFont(oldFontStyle.variable);
            SceneEditor.applyTextStyle(this.owner, timeline, clipIndex, oldFontStyle);
        }
    }
}
