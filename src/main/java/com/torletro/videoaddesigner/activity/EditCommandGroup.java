package com.torletro.videoaddesigner.activity;

import com.torletro.videoaddesigner.undoRedoManager.NestedUndoRedoCommand;

/**
 * Several editor commands undone and redone as one step; after they run, the editor's player is
 * reloaded so the preview shows the result.
 */
public class EditCommandGroup extends NestedUndoRedoCommand {
    public final VADEditActivity activity;

    public EditCommandGroup(VADEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void postDoCommand() {
        activity.updatePreview(false);
    }

    @Override
    public void postUndoCommand() {
        activity.updatePreview(false);
    }
}
