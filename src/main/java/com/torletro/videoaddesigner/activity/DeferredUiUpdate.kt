/*
 * Runs one deferred UI update, chosen by the integer kind, against an untyped target. It casts the
 * target to the screen or task that matches that kind. Most kinds divide the two time values,
 * round them and format them as timecode text with the total first and the current value second.
 * Kind 3 pushes a retime edit onto the undo stack. Kinds 4 and 0 drive upload and download
 * progress bars. A target of the wrong type fails its cast with a ClassCastException.
 */
package com.torletro.videoaddesigner.activity

import app.preview.ItemPreviewFragment
import com.torletro.videoaddesigner.ui.ClipSelection.ClipSelectionFragment
import com.torletro.videoaddesigner.ui.widget.VideoPreviewFragment
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager
import app.background.TimeFormatUtils
import kotlin.math.roundToInt

/**
 * The meaning of current and total depends on kind: time values for the timecode kinds, arguments
 * to buildExportInfo for kind 3, file size and bytes just sent for kind 4, and a done and total
 * pair for kind 0.
 */
class DeferredUiUpdate(
    private val target: Any?,
    private val current: Long,
    private val total: Long,
    private val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            // Both values are divided by 1000 and rounded before formatting, so current = 65400
            // becomes 65.4 and then 65.
            1 -> {
                val activity = target as FullScreenPreviewActivity
                val durationTimecode = TimeFormatUtils.formatTimecode(
                    Math.round(current / 1000.0f).toLong(), false
                )
                val totalDurationTimecode = TimeFormatUtils.formatTimecode(
                    Math.round(total / 1000.0f).toLong(), false
                )
                activity.binding.controller.timeText.text = "$totalDurationTimecode/$durationTimecode"
            }
            // Same as kind 1 but divided by 1,000,000, so current = 2500000 becomes 2.5 and rounds
            // up to 3.
            2 -> {
                val activity = target as ProducingActivity
                val durationTimecode = TimeFormatUtils.formatTimecode(
                    Math.round(current / 1E06f).toLong(), false
                )
                val totalDurationTimecode = TimeFormatUtils.formatTimecode(
                    Math.round(total / 1E06f).toLong(), false
                )
                activity.binding.previewDuration.text = "$totalDurationTimecode/$durationTimecode"
            }
            3 -> {
                val activity = target as VADEditActivity
                // Current and total pass straight through with a null path. The command runs
                // inside a group, and the group is added to the undo stack only after doCommand.
                val retimeCommand = activity.sceneEditor.buildExportInfo(current, total, null)
                val commandGroup = EditCommandGroup(activity)
                commandGroup.addSubCommand(retimeCommand)
                commandGroup.doCommand()
                UndoRedoManager.instance.addCommand(commandGroup)
            }
            4 -> {
                val activity = target as WebShareablePreviewActivity
                // Here current is the file size and total the bytes just sent. A zero size is
                // skipped so the division below never divides by it, and nothing moves once the
                // upload is cancelled.
                if (!activity.uploadCancelled && current != 0L) {
                    val updateProgress = total
                    activity.uploadedBytes += updateProgress
                    // Clamping keeps the running count at or below the file size, so percentage
                    // stays within 0 to 6.
                    if (activity.uploadedBytes > current) {
                        activity.uploadedBytes = current
                    }
                    val percentage = (activity.uploadedBytes * 6 / current).toInt()
                    // Each upload step owns a 6-point band above 70. With size 1000, 250 bytes
                    // sent and uploadStep 1, percentage is 1500/1000 = 1 and the bar shows 0*6 +
                    // 70 + 1 = 71.
                    val fullPercentage = (activity.uploadStep - 1) * 6 + 70 + percentage
                    activity.progressView.setProgress(fullPercentage, true)
                }
            }
            5 -> {
                val fragment = target as ClipSelectionFragment
                val durationTimecode = TimeFormatUtils.formatTimecode(
                    Math.round(current / 1000.0f).toLong(), false
                )
                val totalDurationTimecode = TimeFormatUtils.formatTimecode(
                    Math.round(total / 1000.0f).toLong(), false
                )
                fragment.binding.playbackControls.timeText.text = "$totalDurationTimecode/$durationTimecode"
            }
            6 -> {
                val fragment = target as VideoPreviewFragment
                val binding = fragment.binding
                // A null binding drops the update.
                if (binding != null) {
                    val durationTimecode = TimeFormatUtils.formatTimecode(
                        (current / 1000.0f).roundToInt().toLong(),
                        false
                    )
                    val totalDurationTimecode = TimeFormatUtils.formatTimecode(
                        (total / 1000.0f).roundToInt().toLong(),
                        false
                    )
                    binding.controls.timeText.text =
                        String.format("%s/%s", totalDurationTimecode, durationTimecode)
                }
            }
            0 -> {
                val task = target as FavoriteDownloadTask
                // Integer percentage of current over total, so 37 of 50 gives 3700/50 = 74. Total
                // must be non-zero, or the long division throws ArithmeticException.
                task.activity.downloadProgressDialog.setProgress(((current * 100) / total).toInt())
            }
            else -> {
                val fragment = target as ItemPreviewFragment
                val durationTimecode = TimeFormatUtils.formatTimecode(
                    Math.round(current / 1E06f).toLong(), false
                )
                val totalDurationTimecode = TimeFormatUtils.formatTimecode(
                    Math.round(total / 1E06f).toLong(), false
                )
                fragment.binding.playbackControls.timeText.text = "$totalDurationTimecode/$durationTimecode"
            }
        }
    }
}
