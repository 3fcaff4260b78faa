/*
 * Undo-group step that swaps the fragment's main-timeline logo image to the stored path when done;
 * its undo leaves the logo as it is.
 */
package app.addscene;

import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;

public class SceneTextCommand implements UndoRedoCommand {
    public final String path;
    public final SceneLayoutListener owner;

    public SceneTextCommand(SceneLayoutListener owner, String logoPath) {
        this.owner = owner;
        path = logoPath;
    }

    @Override
    public final void doCommand() {
        owner.owner.mainTimeline.replaceLogoImage(path);
    }

    @Override
    public final void undoCommand() {
    }
}
