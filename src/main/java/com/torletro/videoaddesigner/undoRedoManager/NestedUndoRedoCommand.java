package com.torletro.videoaddesigner.undoRedoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its sub-commands as one step: in order on do, in reverse order on undo. The post hooks run
 * after all sub-commands.
 */
public class NestedUndoRedoCommand implements UndoRedoCommand {
    public final List<UndoRedoCommand> subCommands = new ArrayList<>();

    public void addSubCommand(UndoRedoCommand command) {
        subCommands.add(command);
    }

    @Override
    public void doCommand() {
        for (UndoRedoCommand command : subCommands) {
            command.doCommand();
        }
        postDoCommand();
    }

    @Override
    public void undoCommand() {
        for (int i = subCommands.size() - 1; i >= 0; i--) {
            subCommands.get(i).undoCommand();
        }
        postUndoCommand();
    }

    public void postDoCommand() {
    }

    public void postUndoCommand() {
    }
}
