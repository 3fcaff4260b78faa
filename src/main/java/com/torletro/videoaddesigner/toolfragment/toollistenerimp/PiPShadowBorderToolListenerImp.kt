/*
 * Writes shadow and border settings from the picture-in-picture tool onto the selected clip. Every
 * callback funnels into updateProperty, which casts the unit's timeline clip to TimelinePiPClip.
 * It then takes one of two paths: it applies the new values at once and refreshes the movie as a
 * preview, or it wraps new and original values in an undo/redo command. That command also saves
 * the project and marks the current scene dirty. assignProperty uses the Property tag to choose
 * which optional values to write. Opacity is written into the alpha channel of the shadow or
 * border colour.
 */
package com.torletro.videoaddesigner.toolfragment.toollistenerimp

import android.graphics.Color
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPShadowBorderToolSubFragment
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager
import com.torletro.videoaddesigner.util.ProjectManager

class PiPShadowBorderToolListenerImp(
    val activityProvider: ToolListenerActivityProvider<Any>,
    val sceneProvider: ToolListenerSceneProvider
) :
    PiPShadowBorderToolSubFragment.PiPShadowBorderToolListener {
    /**
     * Tags which group of clip setters assignProperty calls, so one updateProperty signature
     * serves all callbacks.
     */
    enum class Property() {
        ShadowColor, ShadowPosition, ShadowBlur, ShadowOpacity, BorderColor, BorderWidth, BorderOpacity
    }
    /**
     * Previews a shadow colour: applied without an undo command or a save.
     */
    override fun onShadowColorSelecting(timelineUnit: MovieEffectClip?, color: Int, enabled: Boolean) {
        updateProperty(Property.ShadowColor, timelineUnit, newColor = color, newEnabled = enabled)
    }

    /**
     * Border counterpart of the colour preview: the value is applied and the movie refreshed, with
     * no undo entry and no save.
     */
    override fun onBorderColorSelecting(timelineUnit: MovieEffectClip?, color: Int, enabled: Boolean) {
        updateProperty(Property.BorderColor, timelineUnit, newColor = color, newEnabled = enabled)
    }

    /**
     * Colour and position commits always create a command, while blur, opacity and width pass the
     * caller's flag through.
     */
    override fun onShadowColorChanged(
        timelineUnit: MovieEffectClip?,
        originalColor: Int,
        newColor: Int,
        originalEnabled: Boolean,
        newEnabled: Boolean
    ) {
        updateProperty(
            Property.ShadowColor, timelineUnit,
            originalColor = originalColor,
            newColor = newColor,
            originalEnabled = originalEnabled, newEnabled = newEnabled,
            createCommand = true
        )

    }

    override fun onShadowPositionChanged(
        timelineUnit: MovieEffectClip?,
        originalDirection: Float,
        originalDistance: Float,
        newDirection: Float,
        newDistance: Float
    ) {
        updateProperty(
            Property.ShadowPosition, timelineUnit,
            originalDistance = originalDistance, newDistance = newDistance,
            originalDirection = originalDirection, newDirection = newDirection,
            createCommand = true
        )
    }

    /**
     * Passing createCommand through lets the same callback serve live slider updates (false) and
     * the final committed value (true).
     */
    override fun onShadowBlurChanged(
        timelineUnit: MovieEffectClip?,
        originalBlur: Int,
        newBlur: Int,
        createCommand: Boolean
    ) {
        updateProperty(
            Property.ShadowBlur, timelineUnit,
            originalBlur = originalBlur,
            newBlur = newBlur,
            createCommand = createCommand
        )
    }

    override fun onShadowOpacityChanged(
        timelineUnit: MovieEffectClip?,
        originalAlpha: Int,
        newAlpha: Int,
        createCommand: Boolean
    ) {
        updateProperty(
            Property.ShadowOpacity, timelineUnit,
            originalAlpha = originalAlpha, newAlpha = newAlpha,
            createCommand = createCommand
        )
    }

    override fun onBorderColorChanged(
        timelineUnit: MovieEffectClip?,
        originalColor: Int,
        newColor: Int,
        originalEnabled: Boolean,
        newEnabled: Boolean
    ) {
        updateProperty(
            Property.BorderColor, timelineUnit,
            originalColor = originalColor, newColor = newColor,
            originalEnabled = originalEnabled, newEnabled = newEnabled,
            createCommand = true
        )
    }

    override fun onBorderWidthChanged(
        timelineUnit: MovieEffectClip?,
        originalWidth: Float,
        newWidth: Float,
        createCommand: Boolean
    ) {
        updateProperty(
            Property.BorderWidth, timelineUnit,
            originalWidth = originalWidth, newWidth = newWidth,
            createCommand = createCommand
        )
    }

    override fun onBorderOpacityChanged(
        timelineUnit: MovieEffectClip?,
        originalAlpha: Int,
        newAlpha: Int,
        createCommand: Boolean
    ) {
        updateProperty(
            Property.BorderOpacity, timelineUnit,
            originalAlpha = originalAlpha, newAlpha = newAlpha,
            createCommand = createCommand
        )
    }

    private fun updateProperty(
        property: Property,
        timelineUnit: MovieEffectClip?,
        originalColor: Int? = null,
        newColor: Int? = null,
        originalEnabled: Boolean? = null,
        newEnabled: Boolean? = null,
        originalAlpha: Int? = null,
        newAlpha: Int? = null,
        originalBlur: Int? = null,
        newBlur: Int? = null,
        originalWidth: Float? = null,
        newWidth: Float? = null,
        originalDistance: Float? = null,
        newDistance: Float? = null,
        originalDirection: Float? = null,
        newDirection: Float? = null,
        createCommand: Boolean = false
    ) {
        // A null unit is ignored silently, with no refresh and no command.
        if (timelineUnit == null) {
            return
        }
        // An unchecked cast: a timeline clip of any other type throws ClassCastException here.
        val clip = timelineUnit.timelineClip as TimelinePiPClip
        if (createCommand) {
            // The command captures the clip and both value sets, so undo writes back the
            // originals. Values a callback never supplied stay null and are skipped in both
            // directions.
            val undoRedoCommand = object : UndoRedoCommand {
                override fun doCommand() {
                    assignProperty(
                        property,
                        clip,
                        newColor,
                        newEnabled,
                        newAlpha,
                        newBlur,
                        newWidth,
                        newDistance,
                        newDirection
                    )
                    // The project is saved on every do and undo, not only when the command is
                    // created.
                    ProjectManager.instance.saveProjectFile(sceneProvider.sceneEditor, activityProvider.activity)
                    refreshAndUpdateThumbnail()
                }

                override fun undoCommand() {
                    assignProperty(
                        property,
                        clip,
                        originalColor,
                        originalEnabled,
                        originalAlpha,
                        originalBlur,
                        originalWidth,
                        originalDistance,
                        originalDirection
                    )
                    ProjectManager.instance.saveProjectFile(sceneProvider.sceneEditor, activityProvider.activity)
                    refreshAndUpdateThumbnail()
                }
            }
            undoRedoCommand.doCommand()
            UndoRedoManager.instance.addCommand(undoRedoCommand)
        } else {
            // Preview path: the clip changes and the movie refreshes, but nothing is saved, the
            // scene is not marked dirty and the thumbnail stays stale until a command runs.
            assignProperty(
                property,
                clip,
                newColor,
                newEnabled,
                newAlpha,
                newBlur,
                newWidth,
                newDistance,
                newDirection
            )
            sceneProvider.scenePlayer.refreshMovie()
        }
    }

    private fun refreshAndUpdateThumbnail() {
        // Falls back to scene 0 when there is no current scene info.
        val sceneIndex = sceneProvider.currentSceneInfo?.sceneIndex?.get() ?: 0
        sceneProvider.scenePlayer.refreshMovie()
        sceneProvider.sceneEditor.markSceneDirty(sceneIndex, true)
        sceneProvider.sceneEditor.setSceneModified(sceneIndex)
        sceneProvider.updateCurrentThumbnail()
    }

    private fun assignProperty(
        property: Property,
        pipClip: TimelinePiPClip,
        color: Int?,
        enabled: Boolean?,
        alpha: Int?,
        blur: Int?,
        width: Float?,
        distance: Float?,
        direction: Float?
    ) {
        when (property) {
            Property.ShadowColor -> {
                // Colour and enabled flag are applied independently, so either may be null without
                // blocking the other.
                color?.let { pipClip.setShadowColor(it) }
                enabled?.let { pipClip.setShadowEnabled(it) }
            }
            Property.ShadowPosition -> {
                distance?.let { pipClip.setShadowDistance(it) }
                direction?.let { pipClip.setShadowAngle(it) }
            }
            Property.ShadowBlur -> {
                blur?.let { pipClip.setShadowBlur(it) }
            }
            Property.ShadowOpacity -> {
                // Opacity is derived from the clip's current colour, so it keeps that colour's RGB
                // and only replaces alpha.
                alpha?.let {
                    updatePiPShadowBorderAlpha(pipClip, it, true)
                }
            }

            Property.BorderColor -> {
                // The border is written as a solid colour by passing the same value as gradient
                // start and end, while keeping the existing gradient direction.
                color?.let { pipClip.setBorder(pipClip.borderGradientDirection, it, it) }
                enabled?.let { pipClip.setBorderEnabled(it) }
            }
            Property.BorderWidth -> {
                width?.let { pipClip.setBorderWidth(it) }
            }
            Property.BorderOpacity -> {
                alpha?.let { updatePiPShadowBorderAlpha(pipClip, it, false) }
            }

        }
    }

    private fun updatePiPShadowBorderAlpha(
        pipClip: TimelinePiPClip,
        alpha: Int,
        isShadow: Boolean
    ) {
        // Only the start colour is read for borders. For example, a start colour 0xFF3366CC with
        // alpha 128 becomes Color.argb(128, 0x33, 0x66, 0xCC), which is 0x803366CC.
        val startColor = if (isShadow) pipClip.shadowColor else pipClip.borderStartColor
        val resultColor = Color.argb(
            alpha,
            Color.red(startColor),
            Color.green(startColor),
            Color.blue(startColor)
        )
        // For borders the result is written to both gradient ends, so a two-colour border becomes
        // solid in the start colour's hue.
        if (isShadow) pipClip.setShadowColor(resultColor) else pipClip.setBorder(
            pipClip.borderGradientDirection, resultColor, resultColor
        )
    }
}
