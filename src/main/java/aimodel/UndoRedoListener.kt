/*
 * Enables thumbnailImage when the drawing view can undo and badgeImage when it can redo, updating
 * both each time the undo/redo queue changes.
 */
package aimodel

import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager

class UndoRedoListener(
    private val fragment: ObjectRemovalFragment,
) : UndoRedoManager.UndoRedoNotification {

    override fun beforeUndoRedoExecuted() {}

    override fun afterUndoRedoExecuted() {}

    override fun undoRedoQueueChanged() {
        fragment.binding.thumbnailImage.isEnabled =
            fragment.binding.drawingView.undoRedoManager.canUndo()
        fragment.binding.badgeImage.isEnabled =
            fragment.binding.drawingView.undoRedoManager.canRedo()
    }
}
