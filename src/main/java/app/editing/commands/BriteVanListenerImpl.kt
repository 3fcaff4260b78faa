/*
 * Turns the adjust tool's slider changes into clip values. Each per-property callback passes its
 * ToolType to onValueChanged. A change without a command writes the value and redraws; a change
 * with one builds a command by clip type, runs it and registers it with the undo manager.
 * Reset-all builds the same kind of command from whole arrays. refreshScene redraws the player,
 * marks the scene dirty and updates its thumbnail.
 */
package app.editing.commands

import androidx.viewbinding.ViewBinding

import app.background.BlurDegreeHelper
import app.background.ToolType
import com.torletro.cheetah.movie.MovieClip
import com.torletro.cheetah.movie.MovieClip2
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.toolfragment.britevan.BriteVanSubFragment
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerActivityProvider
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager

/**
 * The adjust tool's listener: writes the brightness, contrast, saturation, temperature, hue and
 * tint values into the clip's color effects, and records an undoable command when the fragment
 * asks for one (a legacy MovieClip through the PiP values commands, a timeline PiP clip through
 * ApplyTimelineValuesCommand, whose arrays follow ToolType.values()).
 */
class BriteVanListenerImpl(
    @JvmField val activityProvider: ToolListenerActivityProvider<ViewBinding>,
    @JvmField val sceneProvider: ToolListenerSceneProvider
) : BriteVanSubFragment.BriteVanListener {

    fun applyAdjustValue(toolType: ToolType, clip: MovieClip2?, value: Int?) {
        // A null clip or value is ignored, so a missing selection or value does nothing.
        if (clip == null || value == null) return
        BlurDegreeHelper.ColorToolHelper.setToolValue(clip, toolType, value)
    }

    private fun onValueChanged(
        toolType: ToolType, timelineUnit: MovieEffectClip?, originalValue: Int, newValue: Int,
        createCommand: Boolean
    ) {
        val clip = timelineUnit?.timelineClip ?: return
        // Without a command the value goes straight onto the clip and nothing enters the undo
        // history.
        if (!createCommand) {
            applyAdjustValue(toolType, clip, newValue)
            refreshScene(this)
            return
        }
        // A clip of neither type gets no command and stays unchanged.
        val command = when (clip) {
            is MovieClip -> ApplyPiPParamCommand(this, toolType, clip, originalValue, newValue)
            is TimelinePiPClip -> {
                // The arrays hold every tool's current value, and only this tool's slot differs.
                // The old array's slot is overwritten with originalValue, since an earlier change
                // without a command may already have written newValue into the clip. Example:
                // brightness moved from 0 to 40 with contrast at 10 gives 0 in old and 40 in new
                // at Brightness's slot, and 10 in both at Contrast's.
                val oldValues = currentValues(clip)
                val newValues = oldValues.copyOf()
                oldValues[toolType.ordinal] = originalValue
                newValues[toolType.ordinal] = newValue
                ApplyTimelineValuesCommand(this, clip, oldValues, newValues)
            }
            else -> return
        }
        // The command is applied here before it is registered, so the manager receives a step that
        // has already been done.
        command.doCommand()
        UndoRedoManager.instance.addCommand(command)
    }

    /**
     * Read from the clip at the moment of the call, one entry per ToolType in declaration order.
     */
    private fun currentValues(clip: MovieClip2): IntArray =
        ToolType.values().map { BlurDegreeHelper.ColorToolHelper.getToolValue(clip, it) }.toIntArray()

    override fun onBrightnessValueChanged(timelineUnit: MovieEffectClip?, originalValue: Int, newValue: Int, createCommand: Boolean) =
        onValueChanged(ToolType.Brightness, timelineUnit, originalValue, newValue, createCommand)

    override fun onContrastValueChanged(timelineUnit: MovieEffectClip?, originalValue: Int, newValue: Int, createCommand: Boolean) =
        onValueChanged(ToolType.Contrast, timelineUnit, originalValue, newValue, createCommand)

    override fun onSaturationValueChanged(timelineUnit: MovieEffectClip?, originalValue: Int, newValue: Int, createCommand: Boolean) =
        onValueChanged(ToolType.Saturation, timelineUnit, originalValue, newValue, createCommand)

    override fun onTemperatureValueChanged(timelineUnit: MovieEffectClip?, originalValue: Int, newValue: Int, createCommand: Boolean) =
        onValueChanged(ToolType.Temperature, timelineUnit, originalValue, newValue, createCommand)

    override fun onHueValueChanged(timelineUnit: MovieEffectClip?, originalValue: Int, newValue: Int, createCommand: Boolean) =
        onValueChanged(ToolType.Hue, timelineUnit, originalValue, newValue, createCommand)

    override fun onTintValueChanged(timelineUnit: MovieEffectClip?, originalValue: Int, newValue: Int, createCommand: Boolean) =
        onValueChanged(ToolType.Tint, timelineUnit, originalValue, newValue, createCommand)

    /**
     * Unlike single changes, a reset always builds and runs a command; createCommand only decides
     * whether it can be undone.
     */
    override fun onResetAllValues(timelineUnit: MovieEffectClip?, originalValues: IntArray, newValues: IntArray, createCommand: Boolean) {
        val clip = timelineUnit?.timelineClip ?: return
        val command = when (clip) {
            is MovieClip -> ApplyPiPValuesCommand(this, clip, originalValues, newValues)
            is TimelinePiPClip -> ApplyTimelineValuesCommand(this, clip, originalValues, newValues)
            else -> return
        }
        command.doCommand()
        if (createCommand) UndoRedoManager.instance.addCommand(command)
    }

    companion object {
        /** Redraws the current scene with the changed values and marks it for saving. */
        @JvmStatic
        fun refreshScene(owner: BriteVanListenerImpl) {
            val sceneProvider = owner.sceneProvider
            // Without current scene info, scene 0 is the one marked dirty; a missing player or
            // editor just skips its step.
            val sceneIndex = sceneProvider.currentSceneInfo?.sceneIndex?.get() ?: 0
            sceneProvider.scenePlayer?.refreshMovie()
            sceneProvider.sceneEditor?.markSceneDirty(sceneIndex, true)
            sceneProvider.updateCurrentThumbnail()
        }
    }
}
