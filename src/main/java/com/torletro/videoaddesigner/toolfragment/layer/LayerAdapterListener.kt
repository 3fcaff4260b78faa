/*
 * Turns the adapter's callbacks into scene edits: editing goes back through the activity,
 * selection is forwarded to the fragment's listener, and a finished drag becomes one undoable
 * reorder. onItemMove walks the scene's sub-item indexes from the dragged clip's location toward
 * the destination, building one ClipTrimCommand per step into a NestedUndoRedoCommand, then runs
 * it inside a MoveItemsCommand and records that with UndoRedoManager.
 */
package com.torletro.videoaddesigner.toolfragment.layer

import app.pip.ClipTrimCommand
import app.layer.MoveItemsCommand

import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager

import com.torletro.videoaddesigner.undoRedoManager.NestedUndoRedoCommand

class LayerAdapterListener(val fragment: LayerFragment) : LayerAdapter.LayerListener {
    override fun editItem(unit: MovieEffectClip) {
        fragment.activity?.onBackPressed()
    }

    override fun onItemMove(srcUnit: MovieEffectClip, dstUnit: MovieEffectClip) {
        // Update the layer index for each item.
        val sceneEditor = fragment.sceneEditor ?: return
        val sceneIndex = fragment.sceneIndex
        val sceneItem = sceneEditor.buildSceneItem(sceneIndex, false, false) ?: return
        // Any missing editor, scene item or location abandons the move without changes.
        var srcLocation = sceneEditor.findItemLocation(srcUnit)?.let { it.first - 1 } ?: return
        val dstLocation = sceneEditor.findItemLocation(dstUnit)?.let { it.first - 1 } ?: return
        val position = sceneEditor.projectItem.getSceneStartPosition(sceneIndex, false)
        // The clip's times are kept relative to the scene's start.
        val scaledBeginUs = srcUnit.beginUs - position
        val scaledEndUs = srcUnit.endUs - position
        val extraInfo = sceneEditor.getClipExtraInfo(srcUnit, sceneIndex)
        val indexes = ArrayList(sceneItem.getSubItemIndexSet())
        indexes.sort()
        var isSrcMinPosition: Boolean = srcLocation < dstLocation
        // Moving toward lower locations walks the indexes in descending order.
        if (!isSrcMinPosition) {
            indexes.reverse()
        }
        val group = NestedUndoRedoCommand()

        // From 1 to 3 over indexes 0..4: 0 and 1 are skipped, indexes 2 and 3 each add a command
        // as srcLocation steps to 2 then 3, and index 4's command is built but dropped when
        // srcLocation passes 3.
        for (index in indexes) {
            if (isSrcMinPosition) {
                if (index <= srcLocation) continue
            } else {
                if (index >= srcLocation) continue
            }
            val oldSubItem = sceneItem.getSubItem(index, 0)
            // A missing sub-item gets times of 0.
            val oldSubItemBeginUs = oldSubItem?.let {it.beginUs - position} ?: 0L
            val oldSubItemEndUs = oldSubItem?.let {it.endUs - position} ?: 0L
            val oldSubItemExtraInfo = sceneEditor.getClipExtraInfo(oldSubItem, sceneIndex)
            val command = ClipTrimCommand(
                sceneEditor,
                sceneIndex,
                srcLocation,
                srcUnit,
                scaledBeginUs,
                scaledEndUs,
                extraInfo,
                index,
                oldSubItem,
                oldSubItemBeginUs,
                oldSubItemEndUs,
                oldSubItemExtraInfo)
            if (isSrcMinPosition) {
                srcLocation++
                if (srcLocation > dstLocation) break
            } else {
                srcLocation--
                if (srcLocation < dstLocation) break
            }
            group.addSubCommand(command)
        }

        // Run the collected moves as one undoable command.
        group.let {
            val command = MoveItemsCommand(fragment)
            command.add(it)
            // The group is run before it is recorded, so the whole reorder is a single entry in
            // the undo history.
            command.doCommand()
            UndoRedoManager.instance.addCommand(command)
        }
    }

    override fun selectItem(unit: MovieEffectClip) {
        fragment.listener?.selectItem(unit)
    }
}
