package com.torletro.videoaddesigner.undoRedoManager;

/**
 * One editing step. doCommand applies it (again, on redo), undoCommand takes it back.
 */
public interface UndoRedoCommand {
    void doCommand();

    void undoCommand();
}
