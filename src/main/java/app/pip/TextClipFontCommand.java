/*
 * Undoable command that changes a TextClip's font. It records the font's variable as the premium
 * font in ClipExtraInfo, then restyles and fits the clip through SceneEditor.applyTextStyleAndFit.
 * Undo reapplies the stored earlier font the same way.
 */
package app.pip;

import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo.ClipExtraInfo;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;

public class TextClipFontCommand implements UndoRedoCommand {
    public final SceneEditor owner;
    public final TextClip clipInfo;
    public final FontItem newFont;
    public final ClipExtraInfo extraInfo;
    public final FontItem oldFont;

    public TextClipFontCommand(SceneEditor owner, TextClip clipInfo,
                               FontItem newFont,
                               ClipExtraInfo extraInfo,
                               FontItem oldFont) {
        this.owner = owner;
        this.clipInfo = clipInfo;
        this.newFont = newFont;
        this.extraInfo = extraInfo;
        this.oldFont = oldFont;
    }

    @Override
    public void doCommand() {
        // The extra info is updated before the style is applied, and only when the clip, the new
        // font and the extra info are all present.
        if (clipInfo != null && newFont != null && extraInfo != null) {
            extraInfo.setPremiumFont(newFont.variable);
            SceneEditor.applyTextStyleAndFit(owner, clipInfo, newFont);
        }
    }

    @Override
    public void undoCommand() {
        // A null earlier font makes undo do nothing, so the new font stays on the clip.
        if (clipInfo != null && oldFont != null && extraInfo != null) {
            extraInfo.setPremiumFont(oldFont.variable);
            SceneEditor.applyTextStyleAndFit(owner, clipInfo, oldFont);
        }
    }
}
