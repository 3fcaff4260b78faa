/*
 * Connects the filter tool's callbacks to scene editing. A filter choice, a recorded strength
 * change or an apply-to-all is wrapped in a FilterCommandGroup, executed once with doCommand and
 * then handed to the shared UndoRedoManager. Filter changes are built by the scene editor's
 * createLutFromPreset, and strength changes by ClipVolumeCommand. A strength change that is not a
 * group drop bypasses the history and is written straight to the clip. The companion's
 * applyFilterChange pauses the player, refreshes the thumbnail and saves the project.
 */
package app.editing.commands

import com.torletro.videoaddesigner.databinding.ActivityVadEditBinding
import app.filter.ui.LutFilterInfo
import app.pip.ClipVolumeCommand
import app.pip.SceneEditor
import com.torletro.videoaddesigner.undoRedoManager.NestedUndoRedoCommand
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.MovieClip2
import com.torletro.cheetah.movie.VideoClip
import com.torletro.videoaddesigner.toolfragment.filtertool.FilterFragment
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerActivityProvider
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager
import com.torletro.videoaddesigner.util.ProjectManager

/**
 * Filter tool listener: applies filters and filter strength to scene clips with undo support.
 * Every callback resolves the current scene/clip from the provider. [onApplyToAll] changes
 * every scene's clip, so undo records one grouped command.
 */
class FilterToolHandler(
    val activityProvider: ToolListenerActivityProvider<ActivityVadEditBinding>,
    val sceneProvider: ToolListenerSceneProvider,
) : FilterFragment.FilterListener {

    /**
     * A null editItem means nothing is selected, so no command is built and no undo entry is
     * added.
     */
    override fun onFilterSelected(sceneIdx: Int, editItem: MovieEffectClip?, newFilter: LutFilterInfo) {
        if (editItem == null) {
            return
        }
        val undoManager = UndoRedoManager.instance
        val clip = editItem.getTimelineClip()
        val oldVideoClip = clip
        // The command is built from the clip as it is now; it changes nothing yet, because the
        // group's doCommand below executes it.
        val renameCmd = sceneProvider.getSceneEditor().createLutFromPreset(sceneIdx, oldVideoClip, newFilter)
        val cmd: NestedUndoRedoCommand = FilterCommandGroup(this)
        cmd.addSubCommand(renameCmd)
        // Executed before registration, so the history receives a group whose effect is already
        // applied.
        cmd.doCommand()
        undoManager.addCommand(cmd)
    }

    override fun onDegreeChanged(sceneIdx: Int, editItem: MovieEffectClip?, prevDegree: Int, newDegree: Int, isGroupDrop: Boolean) {
        if (editItem == null) {
            return
        }
        val clip: MovieClip2 = editItem.getTimelineClip()
        // When isGroupDrop is true, the change is recorded with prevDegree as the value undo
        // restores. Otherwise it is written directly and never reaches the undo history.
        if (isGroupDrop) {
            // record the change as an undoable command
            val undoManager = UndoRedoManager.instance
            val sceneEditor = sceneProvider.getSceneEditor()
            val renameCmd = ClipVolumeCommand(sceneEditor, clip, newDegree, sceneIdx, prevDegree)
            val cmd: NestedUndoRedoCommand = FilterCommandGroup(this)
            cmd.addSubCommand(renameCmd)
            cmd.doCommand()
            undoManager.addCommand(cmd)
        } else {
            SceneEditor.setZOrder(clip, newDegree)
            // With no command in this branch, the player refresh and thumbnail update have to be
            // done here by hand.
            sceneProvider.getScenePlayer().refreshMovie()
            sceneProvider.updateCurrentThumbnail()
        }
    }

    /**
     * Both arguments may be null. With both null, no subcommands are collected, yet an empty group
     * is still executed and added to the history.
     */
    override fun onApplyToAll(filter: LutFilterInfo?, targetDegree: Int?, prevDegree: Int?) {
        val workGroup = sceneProvider.getSceneEditor()
        val cmdList: MutableList<UndoRedoCommand> = ArrayList()
        val sceneCnt = workGroup.getSceneCount()
        for (idx in 0 until sceneCnt) {
            val sceneItem = workGroup.buildSceneItem(idx, false, false)
            val dstMainItem = sceneItem.getMainItem()
            val clip = dstMainItem.getTimelineClip()
            // Only main clips that are VideoClip and not color patterns are changed. For example,
            // in five scenes where one main clip is a color pattern, commands are built for four.
            if (clip !is VideoClip || clip.isColorPattern()) {
                continue
            }
            if (filter != null) {
                val sceneFilterCmd = workGroup.createLutFromPreset(idx, clip, filter)
                cmdList.add(sceneFilterCmd)
            }
            if (targetDegree != null) {
                // Precondition: prevDegree must be non-null whenever targetDegree is, or the cast
                // throws. The same prevDegree becomes the restore value for every scene.
                val sceneDegreeCmd =
                    ClipVolumeCommand(workGroup, clip, targetDegree, idx, prevDegree as Int)
                cmdList.add(sceneDegreeCmd)
            }
        }
        val batchCmd: NestedUndoRedoCommand = FilterCommandGroup(this)
        // Subcommands keep scene order, and within a scene the filter command comes before the
        // strength command.
        for (item in cmdList) {
            batchCmd.addSubCommand(item)
        }
        batchCmd.doCommand()
        UndoRedoManager.instance.addCommand(batchCmd)
    }

    companion object {
        /** Pauses the player, refreshes the current thumbnail and saves the project. */
        @JvmStatic
        fun applyFilterChange(handler: FilterToolHandler) {
            val sceneProvider = handler.sceneProvider
            sceneProvider.getScenePlayer().pause()
            sceneProvider.updateCurrentThumbnail()
            ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), handler.activityProvider.getActivity())
        }
    }
}
