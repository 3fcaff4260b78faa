/*
 * Undoable command that sets the font used at one index inside a MotionGraphicsClip. It records
 * the font's variable as the premium font in ClipExtraInfo, then calls SceneEditor.applyTextStyle
 * with that index. Undo does the same with the earlier font, so both directions change the same
 * text position.
 */
package app.pip;

import com.torletro.cheetah.movie.MotionGraphicsClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo.ClipExtraInfo;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;

public class PremiumFontIndexCommand implements UndoRedoCommand {
    public final SceneEditor owner;
    public final MotionGraphicsClip item;
    public final FontItem newFont;
    public final ClipExtraInfo extraInfo;
    /**
     * Position of the text inside the MotionGraphicsClip. It is the same for do and undo.
     */
    public final int index;
    public final FontItem oldFont;

    public PremiumFontIndexCommand(SceneEditor owner, MotionGraphicsClip item,
                                   FontItem newFont,
                                   ClipExtraInfo extraInfo,
                                   int index,
                                   FontItem oldFont) {
        this.owner = owner;
        this.item = item;
        this.newFont = newFont;
        this.extraInfo = extraInfo;
        this.index = index;
        this.oldFont = oldFont;
    }

    @Override
    public void doCommand() {
        // Nothing happens unless the item, the new font and the extra info are all present.
        if (item != null && newFont != null && extraInfo != null) {
            extraInfo.setPremiumFont(newFont.variable);
            SceneEditor.applyTextStyle(owner, item, index, newFont);
        }
    }

    @Override
    public void undoCommand() {
        // When no earlier font was stored, undo leaves the item and its extra info unchanged.
        if (item != null && oldFont != null && extraInfo != null) {
            extraInfo.setPremiumFont(oldFont.variable);
            SceneEditor.applyTextStyle(owner, item, index, oldFont);
        }
    }
}
