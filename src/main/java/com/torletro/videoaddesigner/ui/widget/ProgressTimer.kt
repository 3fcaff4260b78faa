/*
 * Polls the fragment's VideoView every 50 ms for the given duration, moving the seek bar and
 * posting a time update to the time text. A tick does nothing once the binding is gone or while
 * the duration is not yet known.
 */
package com.torletro.videoaddesigner.ui.widget

import android.os.CountDownTimer
import com.torletro.videoaddesigner.activity.DeferredUiUpdate
import app.binding.VideoPlayerBinding

/** updates the SeekBar and actual time from the video data  */
class ProgressTimer(private val fragment: VideoPreviewFragment, duration: Long) :
    CountDownTimer(duration, 50) {
    override fun onTick(millisUntilFinished: Long) {
        val binding: VideoPlayerBinding = fragment.binding ?: return
        val current: Int = binding.videoView.currentPosition
        val duration: Int = binding.videoView.duration
        if (duration <= 0) return
        // Progress is per mille of the duration: 4500 ms of 9000 ms gives 0.5 * 1000 = 500.
        binding.controls.seekBar.progress = (current.toDouble() / duration * 1000).toInt()
        binding.controls.timeText.post(
            DeferredUiUpdate(
                fragment,
                duration.toLong(),
                current.toLong(),
                6
            )
        )
    }

    override fun onFinish() {}
}
