/*
 * Applies a palette colour choice to the whole project as one undoable step. Per-unit palette
 * commands from the scene editor are nested under one command, along with a sub-command that swaps
 * the stored palette options and the menu button colours. The command is run, registered with
 * UndoRedoManager and the project is saved. After both do and undo, every scene is marked
 * modified, the player is refreshed and the current thumbnail is updated.
 */
package com.torletro.videoaddesigner.toolfragment.toollistenerimp

import androidx.lifecycle.ViewModelProvider
import com.torletro.videoaddesigner.databinding.ActivityVadEditBinding
import com.torletro.videoaddesigner.toolfragment.colorpalette.ColorPaletteFragment
import com.torletro.videoaddesigner.toolfragment.globaltool.viewmodel.GlobalToolViewModel
import com.torletro.videoaddesigner.toolfragment.globaltool.viewmodel.GlobalToolViewModelFactory
import com.torletro.videoaddesigner.undoRedoManager.NestedUndoRedoCommand
import com.torletro.videoaddesigner.undoRedoManager.PaletteCommandCreator
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager
import com.torletro.videoaddesigner.util.ProjectManager

class ColorPaletteListenerImp(
    var sceneProvider: ToolListenerSceneProvider?,
    var activityProvider: ToolListenerActivityProvider<ActivityVadEditBinding>?
) :
    ColorPaletteFragment.ColorPaletteListener {
    override fun onColorSelected(newColors: List<Int>, position: Int, allColors: List<List<Int>>) {
        val allUnitCommands =
            sceneProvider?.sceneEditor?.buildPaletteCommands(newColors)
        val undoRedoCommand = object : NestedUndoRedoCommand() {
            fun postCommand() {
                val sceneCount = sceneProvider?.sceneEditor?.sceneCount ?: 0
                // The range excludes sceneCount, so indices run from 0 to sceneCount - 1; with no
                // editor, sceneCount is 0 and no index is passed.
                for (sceneIndex in 0 until sceneCount) {
                    sceneProvider?.sceneEditor?.setSceneModified(sceneIndex)
                }
                sceneProvider?.scenePlayer?.apply {
                    // A full recompile is chosen only when at least one unit command is a clip
                    // colour command; a null command list makes the comparison false, so the
                    // cheaper refreshMovie runs.
                    if (allUnitCommands?.any { it is PaletteCommandCreator.ClipColorPaletteCommand } == true) {
                        refreshWithReCompile()
                    } else {
                        refreshMovie()
                    }
                }
                sceneProvider?.updateCurrentThumbnail()
            }

            override fun postDoCommand() {
                super.postDoCommand()
                postCommand()
            }

            override fun postUndoCommand() {
                super.postUndoCommand()
                postCommand()
            }
        }
        PaletteCommandCreator.addPaletteCommands(
            undoRedoCommand,
            sceneProvider,
            allUnitCommands
        )
        // we need keep this info to update button UI when undo/redo
        val originalPaletteOptions = sceneProvider?.sceneEditor?.paletteOptions
        // Both originals are read before doCommand runs, so they hold the palette state that
        // undoCommand must put back.
        val originalApplyColors = sceneProvider?.sceneEditor?.paletteColors
        undoRedoCommand.addSubCommand(object : UndoRedoCommand {
            override fun doCommand() {
                sceneProvider?.sceneEditor?.setPaletteOptions(allColors)
                updateMenuButtonColors(newColors)
            }

            override fun undoCommand() {
                sceneProvider?.sceneEditor?.setPaletteOptions(originalPaletteOptions ?: ArrayList())
                // With no previously applied colours, the menu falls back to the first
                // representative colours rather than staying unchanged.
                updateMenuButtonColors(originalApplyColors ?: getDefaultColors())
            }

            fun updateMenuButtonColors(colors: List<Int>) {
                activityProvider?.activity?.apply {
                    // An activity-scoped ViewModelProvider returns the existing
                    // GlobalToolViewModel when one exists, and the factory's colours only seed a
                    // new one, so updateColorsItem is needed to push the colours in both cases.
                    val viewModel = ViewModelProvider(
                        this, GlobalToolViewModelFactory(
                            colors
                        )
                    ).get(GlobalToolViewModel::class.java)
                    viewModel.updateColorsItem(colors)
                }
            }

            fun getDefaultColors(): List<Int> {
                // Takes at most five colours: eight representative colours give the first five,
                // three give all three, and a null editor or list gives an empty list.
                return sceneProvider?.sceneEditor?.representativeColors?.toList()
                    ?.let { it.subList(0, minOf(it.size, 5)) } ?: emptyList()
            }
        })
        // The command is applied before it is registered, so the manager only receives commands
        // that have already taken effect.
        undoRedoCommand.doCommand()
        UndoRedoManager.instance.addCommand(undoRedoCommand)
        ProjectManager.instance.saveProjectFile(sceneProvider?.sceneEditor, activityProvider?.activity)

    }
}
