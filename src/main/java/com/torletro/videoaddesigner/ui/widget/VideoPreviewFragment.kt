/*
 * Previews one media item: a photo is loaded as a still bitmap, and a video plays in a VideoView
 * with a seek bar, a time text and fading controls. onViewCreated wires the views from media. A
 * ProgressTimer kept in hideTimer then polls playback, and the seek listener, onPause/onResume and
 * onDestroyView stop and restart it. Shared playback state lives in savedPosition and wasPlaying,
 * and every callback reaches views through binding, which exists only between onCreateView and
 * onDestroyView.
 */
package com.torletro.videoaddesigner.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.activity.DeferredUiUpdate
import com.torletro.videoaddesigner.ui.ClipSelection.PreviewInfoListener
import app.background.SourceInfo
import app.binding.VideoPlayerBinding
import app.quaverio.MediaErrorHandler
import app.quaverio.MediaPreparedListener

class VideoPreviewFragment : Fragment() {
    var binding: VideoPlayerBinding? = null
    /**
     * This must be set before onViewCreated; when it is null, nothing is loaded and only the click
     * listeners are attached.
     */
    var media: SourceInfo? = null
    var savedPosition = 0
    /**
     * Both scrubbing and pause/resume use this flag: each records it just before pausing and later
     * uses it to decide whether to restart.
     */
    var wasPlaying = false
    /**
     * Holds the running ProgressTimer and is set back to null wherever that timer is cancelled.
     */
    var hideTimer: CountDownTimer? = null
    var controlsEnabled = true
    val handler = Handler(Looper.getMainLooper())
    val hideControlsRunnable = PreviewAnimationRunnable(this, 0)

    /** enables the controls while they are shown and schedules hiding them again */
    val controlsFadeListener: AnimatorListenerAdapter = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            controlsEnabled = false
            // Removing the callback first keeps a single pending hide, so each fade restarts the
            // 2500 ms delay instead of stacking runnables.
            handler.removeCallbacks(hideControlsRunnable)
            handler.postDelayed(hideControlsRunnable, 2500)
        }

        override fun onAnimationStart(animation: Animator) {
            // allow interaction here
            val b = binding ?: return
            b.thumbnail.isClickable = true
            b.controls.seekBar.isEnabled = true
            b.controls.selectCount.isClickable = true
        }
    }

    val playbackListener: AnimatorListenerAdapter = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            controlsEnabled = true
        }

        override fun onAnimationStart(animation: Animator) {
            // disable interaction for non-controls
            val b = binding ?: return
            b.thumbnail.isClickable = false
            b.controls.seekBar.isEnabled = false
            b.controls.selectCount.isClickable = false
        }
    }

    /**
     * The [SeekBar.OnSeekBarChangeListener] that implements the scrubbing feature.
     */
    val seekListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, i: Int, userIntent: Boolean) {
            if (!userIntent) return
            val duration: Long = binding!!.videoView.duration.toLong()
            // Seek bar steps are per mille of the duration: 90000 ms gives 90 ms per step, so i =
            // 500 seeks to 45000 ms.
            val target = duration / 1000 * i
            binding!!.videoView.seekTo(target.toInt())
            binding!!.controls.timeText.post(
                DeferredUiUpdate(this@VideoPreviewFragment, duration, target, 6)
            )
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            // pause playback while the video is scrubbing, restart it later
            wasPlaying = binding!!.videoView.isPlaying
            if (wasPlaying) {
                binding!!.videoView.pause()
                // The timer is cancelled so its ticks do not move the bar while the user drags it.
                hideTimer?.cancel()
                hideTimer = null
            }
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // Playback resumes only if it was running when the drag began; a paused video stays
            // paused at the new position.
            if (wasPlaying) {
                binding!!.videoView.start()
                startProgressTimer()
            }
        }
    }

    val onClickListener = PreviewClickListener(this, 0)

    /**
     * Start the 50ms timer that will drive the UI progress bar and time fields.
     */
    fun startProgressTimer() {
        // The countdown length is the whole video duration measured from this call, not the time
        // left after the current position.
        val duration: Long = binding!!.videoView.duration.toLong()
        hideTimer = ProgressTimer(this, duration).start()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = VideoPlayerBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        // The pending runnable and the timer are stopped before binding is cleared; ProgressTimer
        // also returns early once binding is null.
        handler.removeCallbacks(hideControlsRunnable)

        // cancel any running timer
        hideTimer?.cancel()
        hideTimer = null
        binding!!.videoView.stopPlayback()
        savedPosition = 0
        binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // State is saved only while the VideoView is visible, which the video branch of
        // onViewCreated sets up.
        if (binding!!.videoView.visibility == View.VISIBLE) {
            wasPlaying = binding!!.videoView.isPlaying
            binding!!.videoView.pause()
            savedPosition = binding!!.videoView.currentPosition

            // cancel any running timer
            hideTimer?.cancel()
            hideTimer = null
        }
    }

    override fun onResume() {
        super.onResume()
        if (binding!!.videoView.visibility == View.VISIBLE) {
            // This restores the position saved in onPause and restarts playback only if it was
            // running then; the progress timer is not restarted here.
            binding!!.videoView.seekTo(savedPosition)
            if (wasPlaying) binding!!.videoView.start()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val source = media
        if (source != null) {
            if (source.isPhoto) {
                // images are shown as a still bitmap without the video controls
                binding!!.controls.layoutVideoControl.visibility = View.GONE
                // BitmapLoadListener returns true, so it, not this into() target, sets the
                // thumbnail or shows the error.
                Glide.with(this).asBitmap().load(source.uri)
                    .addListener(BitmapLoadListener(this)).into(binding!!.thumbnail)
            } else {
                val uri = source.uri
                if (uri != null) {
                    // The listeners are set before setVideoURI so the prepared, error and info
                    // callbacks are in place when loading begins.
                    binding!!.controls.seekBar.setOnSeekBarChangeListener(seekListener)
                    binding!!.controls.selectCount.setOnClickListener(onClickListener)
                    binding!!.videoView.setOnPreparedListener(MediaPreparedListener(this, 5))
                    binding!!.videoView.setOnErrorListener(MediaErrorHandler(2))
                    binding!!.progressbar.visibility = View.VISIBLE
                    binding!!.videoView.setOnInfoListener(PreviewInfoListener(1, this))
                    binding!!.videoView.visibility = View.VISIBLE
                    binding!!.videoView.setVideoURI(Uri.parse(uri))
                    binding!!.videoView.requestFocus()
                    binding!!.videoView.start()
                    handler.postDelayed(PreviewAnimationRunnable(this, 4), 800)
                }
            }
        }

        // These listeners are attached for every media type, including when media is null.
        binding!!.thumbnail.setOnClickListener(PreviewClickListener(this, 1))
        binding!!.controls.seekBar.post(PreviewAnimationRunnable(this, 2))
        binding!!.playerOverlay.setOnClickListener(PreviewClickListener(this, 2))
    }

    companion object
}
