package app.editing.commands

import com.torletro.videoaddesigner.undoRedoManager.NestedUndoRedoCommand

/**
 * The filter tool's changes (a filter pick, a strength drop, apply-to-all) as one undoable step;
 * after do and undo the player is paused, the thumbnail redrawn and the project saved
 * (FilterToolHandler.applyFilterChange).
 */
class FilterCommandGroup(val handler: FilterToolHandler) : NestedUndoRedoCommand() {
    override fun postDoCommand() {
        FilterToolHandler.applyFilterChange(handler)
    }

    override fun postUndoCommand() {
        FilterToolHandler.applyFilterChange(handler)
    }
}
