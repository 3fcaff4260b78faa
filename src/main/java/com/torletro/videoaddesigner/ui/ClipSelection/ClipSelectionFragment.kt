/*
 * Shows one stock clip preview. onViewCreated loads the clip's thumbnail as a cover, shows the
 * progress bar, attaches prepared, info and error listeners to the VideoView, and starts the
 * preview URL. updateFor sizes the player to the clip's aspect, and updateUi runs a timer that
 * posts the played time. onDestroyView stops the timer before the player. Everything reads the
 * clip from file, which must be set before the view is created.
 */
package com.torletro.videoaddesigner.ui.ClipSelection

import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.VideoView
import androidx.fragment.app.Fragment
import app.binding.SeekBarBinding
import app.quaverio.MediaPreparedListener
import app.stock.StockItem
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.DeferredUiUpdate

/**
 * Previews one stock clip: its cover until the first frame, then its preview video in a loop with
 * the played time. A failed preview is played from (or downloaded into) the local cache by
 * PreviewErrorListener.
 */
class ClipSelectionFragment : Fragment() {
    /**
     * Assigned in onCreateView; reading it before then throws.
     */
    lateinit var binding: Binding
    var file: PreviewItem? = null
    var timer: CountDownTimer? = null

    /** The clip shown by this preview. */
    class PreviewItem(var clip: StockItem?)

    /** Views of fragment_clip_selection. */
    class Binding(
        val root: FrameLayout,
        val playerView: VideoView,
        val coverView: ImageView,
        val progress: ProgressBar,
        val playbackControls: SeekBarBinding,
    ) {
        companion object {
            fun inflate(inflater: LayoutInflater, parent: ViewGroup?): Binding {
                val root = inflater.inflate(R.layout.fragment_clip_selection, parent, false) as FrameLayout
                return Binding(
                    root,
                    root.findViewById(R.id.clip_player_view),
                    root.findViewById(R.id.clip_cover_view),
                    root.findViewById(R.id.clip_progress),
                    SeekBarBinding.bind(root.findViewById(R.id.clip_playback_controls)),
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = Binding.inflate(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a clip the view stays empty: no cover, no listeners and no playback.
        val clip = file?.clip ?: return
        Glide.with(this).load(clip.thumbnail()).into(binding.coverView)
        binding.progress.visibility = View.VISIBLE
        binding.playerView.setOnPreparedListener(MediaPreparedListener(this, 2))
        binding.playerView.setOnInfoListener(PreviewInfoListener(0, this))
        binding.playerView.setOnErrorListener(PreviewErrorListener(0, this))
        val url = clip.previewUrl()
        // With no preview URL nothing is started, and the cover and progress bar stay.
        if (url != null) playVideo(Uri.parse(url))
    }

    fun playVideo(uri: Uri) {
        binding.playerView.setVideoURI(uri)
        binding.playerView.start()
    }

    /** Fits the player to the video's aspect ratio inside the fragment's area. */
    fun updateFor(view: VideoView) {
        val clip = file?.clip ?: return
        val aspect = clip.aspect
        val width = binding.root.width
        val height = binding.root.height
        // An aspect of 0 or below would divide by zero or give negative sizes. A root size of 0
        // means it has not been laid out yet. In either case the layout params are left as they
        // are.
        if (aspect <= 0f || width == 0 || height == 0) return
        val params = view.layoutParams
        // Example: a 1080 by 1920 root with aspect 16/9 gives 1080 / 1.78 = 607.5, under 1920, so
        // the player is 1080 by 607. A 1080 by 600 root with aspect 1 gives 1080, over 600, so the
        // player is 600 by 600.
        if (width / aspect <= height) {
            params.width = width
            params.height = (width / aspect).toInt()
        } else {
            params.width = (height * aspect).toInt()
            params.height = height
        }
        view.layoutParams = params
    }

    /** Starts the timer that shows the played time every 100 ms while the clip plays. */
    fun updateUi() {
        // Cancels any earlier timer, so repeated calls never run two timers at once.
        timer?.cancel()
        val duration = binding.playerView.duration.toLong()
        // The timer runs once, for one duration. Ticks stop after that unless updateUi is called
        // again, and a duration of 0 or less gives no ticks.
        timer = object : CountDownTimer(duration, 100) {
            override fun onTick(millisUntilFinished: Long) {
                val position = binding.playerView.currentPosition.toLong()
                // The time update is posted to the time text's message queue rather than applied
                // inside the tick.
                binding.playbackControls.timeText.post(DeferredUiUpdate(this@ClipSelectionFragment, position, duration, 5))
            }

            override fun onFinish() {}
        }.start()
    }

    override fun onDestroyView() {
        // The timer is cancelled before playback stops, so no tick reads the player afterwards.
        timer?.cancel()
        timer = null
        binding.playerView.stopPlayback()
        super.onDestroyView()
    }
}
