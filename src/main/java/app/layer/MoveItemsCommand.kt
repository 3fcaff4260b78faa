package app.layer

import com.torletro.videoaddesigner.toolfragment.layer.LayerFragment
import com.torletro.videoaddesigner.undoRedoManager.NestedUndoRedoCommand
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand

/**
 * One drag on the layer list as one undoable step: the layer moves it holds run in order (in
 * reverse on undo), and after either direction the scene is marked modified, the project saved
 * and the thumbnail redrawn (LayerFragment.commitLayers).
 */
class MoveItemsCommand(val fragment: LayerFragment) : NestedUndoRedoCommand() {
    fun add(command: UndoRedoCommand) {
        addSubCommand(command)
    }

    override fun postDoCommand() {
        LayerFragment.commitLayers(fragment)
    }

    override fun postUndoCommand() {
        LayerFragment.commitLayers(fragment)
    }
}
