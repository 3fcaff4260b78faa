package com.torletro.videoaddesigner.undoRedoManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Keeps the undo and redo stacks. Commands are added after they have been applied; a new command
 * clears the redo stack. The editor uses the shared instance, emptied for each project it opens;
 * a drawing view keeps its own.
 */
public class UndoRedoManager {
    public static final UndoRedoManager instance = new UndoRedoManager();

    /** Listeners told around every undo/redo and whenever the stacks change. */
    public interface UndoRedoNotification {
        default void beforeUndoRedoExecuted() {
        }

        default void afterUndoRedoExecuted() {
        }

        default void undoRedoQueueChanged() {
        }
    }

    private final Deque<UndoRedoCommand> undoStack = new ArrayDeque<>();
    private final Deque<UndoRedoCommand> redoStack = new ArrayDeque<>();
    private final List<UndoRedoNotification> notifications = new ArrayList<>();

    public synchronized void addCommand(UndoRedoCommand command) {
        undoStack.push(command);
        redoStack.clear();
        notifyQueueChanged();
    }

    /** Empties both stacks: each project the editor opens starts a history of its own. */
    public synchronized void clear() {
        undoStack.clear();
        redoStack.clear();
        notifyQueueChanged();
    }

    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    public void undo() {
        if (undoStack.isEmpty()) {
            return;
        }
        UndoRedoCommand command = undoStack.pop();
        notifyBefore();
        command.undoCommand();
        redoStack.push(command);
        notifyAfter();
        notifyQueueChanged();
    }

    public void redo() {
        if (redoStack.isEmpty()) {
            return;
        }
        UndoRedoCommand command = redoStack.pop();
        notifyBefore();
        command.doCommand();
        undoStack.push(command);
        notifyAfter();
        notifyQueueChanged();
    }

    /**
     * Takes back the last command after it failed; with discard it is dropped instead of being
     * kept for redo.
     */
    public void undoCommandWithError(boolean discard) {
        if (undoStack.isEmpty()) {
            return;
        }
        UndoRedoCommand command = undoStack.pop();
        command.undoCommand();
        if (!discard) {
            redoStack.push(command);
        }
        notifyQueueChanged();
    }

    /** Joins the last command into the one before it, so that one undo takes back both. */
    public synchronized void mergeLastCommands(boolean notify) {
        if (undoStack.size() < 2) {
            return;
        }
        UndoRedoCommand last = undoStack.pop();
        UndoRedoCommand previous = undoStack.pop();
        NestedUndoRedoCommand merged = new NestedUndoRedoCommand();
        merged.addSubCommand(previous);
        merged.addSubCommand(last);
        undoStack.push(merged);
        if (notify) {
            notifyQueueChanged();
        }
    }

    public void addNotification(UndoRedoNotification notification) {
        if (!notifications.contains(notification)) {
            notifications.add(notification);
        }
    }

    public void removeNotification(UndoRedoNotification notification) {
        notifications.remove(notification);
    }

    private void notifyBefore() {
        for (UndoRedoNotification n : new ArrayList<>(notifications)) {
            n.beforeUndoRedoExecuted();
        }
    }

    private void notifyAfter() {
        for (UndoRedoNotification n : new ArrayList<>(notifications)) {
            n.afterUndoRedoExecuted();
        }
    }

    private void notifyQueueChanged() {
        for (UndoRedoNotification n : new ArrayList<>(notifications)) {
            n.undoRedoQueueChanged();
        }
    }
}
