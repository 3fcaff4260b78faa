/*
 * Lets the user pick which stretch of a picture-in-picture video plays, using a trim window over a
 * thumbnail strip, a preview card into which the shared ScenePlayer's view is moved, and a time
 * label. setTimelineUnit must run before the view is created, because onViewCreated leaves at once
 * without a clip or scene provider. onViewCreated clamps the trim length to the scene duration,
 * fixes the in point, installs the listeners and records the player view's parent. Two readiness
 * flags then lead through updateTrimState to startPlaybackIfReady. Progress callbacks act at the
 * trim end, onDestroyView returns the player view to its parent, and onDestroy reports a cancel
 * unless the trim was completed.
 */
package com.torletro.videoaddesigner.toolfragment.peldetix

import android.annotation.SuppressLint
import android.graphics.PointF
import android.os.Bundle
import android.util.Range
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.background.ActivityWindowHelper
import app.background.TimeFormatUtils
import app.binding.ItemCardBinding3
import app.quaverio.ListenerAdapter
import app.pip.trim.PiPTrimClickListener
import app.pip.trim.PiPTrimDelayedAction
import app.pip.trim.PiPTrimLayoutListener
import app.pip.trim.PiPTrimSizeListener
import app.pip.trim.PiPTrimTouchListener
import com.torletro.cesar.renderengine.ErrorHandler
import com.torletro.cheetah.movie.KenBurnsParams
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ScenePlayer.PlaybackProgressCallback
import com.torletro.videoaddesigner.ScenePlayer.PlayerStatusNotifier
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import util.ActivityProgressRunnable
import java.util.Locale

@SuppressLint("ClickableViewAccessibility")
class PiPTrimMoveFragment : ViewDestroyingFragment(), PlaybackProgressCallback {

    val leftTrimTouchListener = PiPTrimTouchListener(
        this,
        0
    )
    val rightTrimTouchListener = PiPTrimTouchListener(
        this,
        1
    )

    val moreClickListener = PiPTrimClickListener(
        this,
        0
    )
    val thumbnailClickListener = PiPTrimClickListener(
        this,
        1
    )

    val listenerAdapter = ListenerAdapter(
        this,
        4
    )

    var binding: ItemCardBinding3? = null

    /** Hears the trim's end or cancel (PipClipController sets it). */
    @JvmField
    var callback : VideoTrimListener? = null

    /** PiPTrimClickListener's name for callback. */
    val trimListener: VideoTrimListener? get() = callback

    @JvmField
    var sceneProvider : ToolListenerSceneProvider? = null

    @JvmField
    var timelineUnit : MovieEffectClip? = null

    var pipClip : TimelinePiPClip? = null

    var kenBurnsParams : KenBurnsParams? = null

    var trimLayoutParams : RelativeLayout.LayoutParams? = null

    var frameLayoutParams : FrameLayout.LayoutParams? = null

    /**
     * Allowed trim length in microseconds, from 0 up to the current scene's duration once the view
     * is created; it stays 0..0 without scene info.
     */
    var trimRange = Range(0L, 0L)

    /**
     * Full source length of the PiP video, in microseconds.
     */
    var clipDurationUs : Long = 0

    /**
     * Start of the trimmed part within the source, and its length, both in microseconds.
     */
    var inPointUs : Long = 0
    var trimLengthUs : Long = 0

    /**
     * Where the clip begins on the timeline; onProgressChanged adds it because player progress is
     * measured on the timeline.
     */
    var clipStartUs : Long = 0

    /**
     * Copy taken in setTimelineUnit and passed back with onVideoTrimCanceled.
     */
    var originalTimelineUnit: MovieEffectClip? = null

    var lastTouchX = 0
    var lastTouchY = 0

    var dragOffsetX = 0
    var dragOffsetY = 0

    val startPoint = PointF()
    val endPoint = PointF()

    /**
     * Once set by a decoder error, it keeps iconMore disabled when onPrepared arrives.
     */
    var hasDecodeError = false

    /**
     * Set when playback first starts in the card; onResume then moves the player view back into
     * the card.
     */
    var needRestore = false

    var isPaused = false

    /**
     * If this is still false at onDestroy, the listener receives onVideoTrimCanceled.
     */
    var isCompleted = false

    /**
     * startPlaybackIfReady needs both this and userSeeking; updateTrimState sets them together.
     */
    var isSurfaceAvailable = false

    var userSeeking = false

    var currentRatio = 0f

    /** Width of the whole thumbnail strip and of its container, in pixels, once laid out. */
    var thumbWidth = 0
    var containerWidth = 0

    /** Size of the preview card, once laid out. */
    var frameWidth = 0
    var frameHeight = 0

    /**
     * Set when the player's first seek has finished and when the preview card is sized; both start
     * playback.
     */
    var isStartReady = false
    var isEndReady = false

    /** Single-finger move of the PiP clip in progress, and where it started. */
    var isPinching = false
    val touchStart = PointF()

    /** The clip's transform when the move or pinch started. */
    var startParams: KenBurnsParams? = null

    /** Finger spacing and offset when a pinch started. */
    var pinchStartDistance = 0f
    var pinchStartX = 0f
    var pinchStartY = 0f

    /** Once both are set, moves the player into the preview card (startPlaybackIfReady's flags). */
    fun updateTrimState() {
        // Whichever readiness flag is set second triggers playback; the call made after the first
        // flag falls through.
        if (isStartReady && isEndReady) {
            userSeeking = true
            isSurfaceAvailable = true
            startPlaybackIfReady()
        }
    }

    /**
     * Moves the thumbnail strip under the trim window so the window starts at inPointUs, the
     * inverse of the strip drag.
     */
    fun updateTrimOffset(inPointUs: Long) {
        val b = binding ?: return
        val frameParams = b.badgeLayout.layoutParams as? FrameLayout.LayoutParams ?: return
        val sliderParams = b.iconExtra.layoutParams as? RelativeLayout.LayoutParams ?: return
        val range = clipDurationUs - trimLengthUs
        // A zero or negative range would divide by zero or flip the mapping, and equal widths
        // leave no travel, so the strip does not move in those cases.
        if (range <= 0L || frameParams.width == sliderParams.width) return
        // Maps inPointUs linearly onto the strip's travel. Example: with a 10 s clip, a 4 s trim,
        // a 600 px strip and a 240 px window, the range is 6 s. An in point of 3 s then gives 3 s
        // * 360 / 6 s = 180 px, so the strip sits 180 px left of the window.
        val marginDelta = inPointUs * (frameParams.width - sliderParams.width) / range
        frameParams.leftMargin = (sliderParams.leftMargin - marginDelta).toInt()
        // Keeps leftMargin + width + rightMargin equal to containerWidth.
        frameParams.rightMargin = containerWidth - frameParams.width - frameParams.leftMargin
        b.badgeLayout.layoutParams = frameParams
    }

    override fun releaseResources() {
    }

    fun startPlaybackIfReady() {
        if (!isSurfaceAvailable) { return }
        if (!userSeeking) { return }

        // Lets onResume repeat the attach after the fragment comes back.
        needRestore = true
        ScenePlayer.getInstance().attachMovieView(binding!!.actionsLayout)

        // Posted on the player view, so action 0 runs on a later pass of the main thread rather
        // than inside this call.
        ScenePlayer.getInstance().playerView.post(
            PiPTrimDelayedAction(
                this,
                0
            )
        )
    }

    /**
     * Registered in onViewCreated and removed in onDestroyView.
     */
    val statusNotifier: PlayerStatusNotifier = object : PlayerStatusNotifier {
        override fun onError(errorCode: Int) {
            // Only decoder errors are handled; any other error code is ignored.
            if (errorCode == ErrorHandler.MediaErrorType.MEDIA_ERROR_DECODER.code) {
                hasDecodeError = true

                ActivityWindowHelper.showMessageRes(activity,
                    R.string.decodeError
                )
            }
        }

        override fun onPrepared() {
            if (!hasDecodeError) {
                // iconMore is disabled in onViewCreated and enabled only here, unless a decoder
                // error came first.
                binding!!.iconMore.isEnabled = true
            }
        }

        override fun surfaceTextureAvailable(parentView: ViewParent) {
        }

        override fun surfaceTextureDestroyed() {
        }

        override fun seekFinished(position: Long) {
            // Before userSeeking is set, each finished seek runs action 1 on the UI thread;
            // afterwards finished seeks do nothing here.
            if (!userSeeking) {
                requireActivity().runOnUiThread(PiPTrimDelayedAction(
                    this@PiPTrimMoveFragment,
                    1
                ))
            }
        }

        override fun pauseFinished() {}

        override fun snapshotFinished() {}

        override fun onPreparing(progress: Int) {}
    }

    /** PipClipController's name for setTimelineUnit. */
    fun setMovieEffectClip(clip: MovieEffectClip) = setTimelineUnit(clip)

    /**
     * Only a video TimelinePiPClip sets pipClip. For any other clip pipClip keeps its previous
     * value, null on a fresh fragment, and onViewCreated then wires none of the trim controls.
     */
    fun setTimelineUnit(timelineUnit: MovieEffectClip) {
        this.timelineUnit = timelineUnit
        this.originalTimelineUnit = timelineUnit.copy()

        if (this.timelineUnit?.timelineClip is TimelinePiPClip && (this.timelineUnit?.timelineClip as TimelinePiPClip).isVideo) {
            this.pipClip = this.timelineUnit?.timelineClip as TimelinePiPClip
        }

        clipStartUs = timelineUnit.beginUs
    }

    fun updateTimeLabel(positionUs : Long) {
        // Rounds positionUs to whole seconds, and passes true when the clip lasts an hour or more.
        // Example: a 3,600,000,000 us clip gives 3600 s, which is not below 3600, so true is
        // passed; a position of 90,400,000 us is shown as 90 s.
        val formatTimeLabel = if (clipDurationUs / 1000000 < 60 * 60) {
            TimeFormatUtils.formatTimecode(Math.round(positionUs / 1000000.0), false)
        } else {
            TimeFormatUtils.formatTimecode(Math.round(positionUs / 1000000.0), true)
        }

        binding!!.titleText.text = formatTimeLabel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ItemCardBinding3.inflate(layoutInflater, container)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()

        // The listener receives both the edited clip and the copy from setTimelineUnit.
        if (!isCompleted) {
            callback?.onVideoTrimCanceled(this.timelineUnit, originalTimelineUnit)
        }

        binding = null
        sceneProvider = null
        timelineUnit = null
        originalTimelineUnit = null
        callback = null
    }

    override fun onDestroyView() {
        super.onDestroyView()

        ScenePlayer.getInstance().removeThumbnailCreateStatusNotifier(statusNotifier)

        // Playback is stopped only when it is running.
        if (ScenePlayer.getInstance().playing.get()) {
            ScenePlayer.getInstance().stop()
        }

        // If the recorded parent is not a ViewGroup, the player view stays where it is.
        if (playerParent is ViewGroup) {
            ScenePlayer.getInstance().attachMovieView((playerParent as ViewGroup))
        }

        playerParent = null
    }

    override fun onPause() {
        super.onPause()

        // No progress is handled while paused; onResume registers again.
        ScenePlayer.getInstance().removePlaybackProgressCallback(this)

        binding!!.iconShare.visibility = View.VISIBLE
    }

    override fun onPlaybackFinished() {
        requireActivity().runOnUiThread(PiPTrimDelayedAction(
            this,
            3
        ))
    }

    override fun onProgressChanged(progressUs: Long) {
        // Example: with clipStartUs at 2 s, a trimRange upper bound of 5 s and a 10 s clip, action
        // 3 runs from 7 s on, or from 11.92 s (80 ms before the clip's end), whichever comes
        // first. It runs again for every later progress update past that point.
        if (progressUs >= (trimRange.getUpper() + clipStartUs) || progressUs >= clipStartUs + clipDurationUs - 80000) {
            requireActivity().runOnUiThread(
                PiPTrimDelayedAction(
                    this,
                    3
                )
            )
        }
    }

    override fun onResume() {
        super.onResume()

        // Falls back to scene 0 when there is no scene provider or scene info.
        val sceneIndex = sceneProvider?.currentSceneInfo?.sceneIndex?.get() ?: 0

        ScenePlayer.getInstance().addPlaybackProgressCallback(this)
        ScenePlayer.getInstance().setCurrentSceneIndex(sceneIndex)

        // Runs only when playback had been started in the card before; the posted runnable carries
        // the scene index.
        if (needRestore) {
            ScenePlayer.getInstance().attachMovieView(binding!!.actionsLayout)

            ScenePlayer.getInstance().playerView.post(
                ActivityProgressRunnable(
                    sceneIndex,
                    this,
                    5
                )
            )
        }

        binding!!.iconShare.postDelayed(
            PiPTrimDelayedAction(
                this,
                4
            ),
            1000
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a clip or a scene provider, the fragment leaves through the activity's back
        // handling and wires nothing.
        if (timelineUnit == null || sceneProvider == null) {
            requireActivity().onBackPressed()
            return
        }

        hasDecodeError = false
        binding!!.iconMore.isEnabled = false

        sceneProvider?.currentSceneInfo?.let {
            val index = it.sceneIndex?.get() ?: 0
            val scenePlayer = ScenePlayer.getInstance()
            trimRange = Range(0L, scenePlayer.getSceneDuration(index))
        }

        if (pipClip != null) {
            // Clamped into trimRange; for example, a 12 s clip in an 8 s scene gets an 8 s trim
            // length.
            trimLengthUs = pipClip!!.originalDurationUs
            trimLengthUs =
                Math.max(trimRange.getLower(), Math.min(trimRange.getUpper(), trimLengthUs))
        }

        // The length is shown in seconds as a float; 8,000,000 us becomes 8.0 before formatting.
        binding!!.captionText.text = String.format(
            Locale.getDefault(),
            getString(R.string.trimVideoLength),
            trimLengthUs / 1000000.0f
        )

        if (pipClip != null) {
            clipDurationUs = pipClip!!.originalDurationUs
            inPointUs = pipClip!!.inTimeUs

            // Moves the in point back so the window ends at the clip's end. For example, an in
            // point of 9 s with a 4 s length in a 10 s clip becomes 6 s.
            if (inPointUs + trimLengthUs > clipDurationUs) {
                inPointUs = clipDurationUs - trimLengthUs
            }

            binding!!.iconThumbnail.setOnClickListener(thumbnailClickListener)
            binding!!.statusLayout.viewTreeObserver.addOnGlobalLayoutListener(
                PiPTrimLayoutListener(
                    this
                )
            )

            binding!!.badgeLayout.setOnTouchListener(leftTrimTouchListener)

            binding!!.iconMore.setOnClickListener(moreClickListener)
            binding!!.iconPrimary.setOnClickListener(
                PiPTrimClickListener(
                    this,
                    2
                )
            )
        }

        val playerView = ScenePlayer.getInstance().playerView
        // Recorded so that onDestroyView can return the shared player view to where it was before
        // the card took it.
        playerParent = playerView?.parent

        ScenePlayer.getInstance().addThumbnailCreateStatusNotifier(statusNotifier)

        binding!!.footerLayout.viewTreeObserver.addOnGlobalLayoutListener(
            PiPTrimSizeListener(
                this
            )
        )
    }

    var playerParent : ViewParent? = null

    /**
     * onVideoTrimCanceled comes from onDestroy, with the edited clip and the copy made in
     * setTimelineUnit.
     */
    interface VideoTrimListener {
        fun onVideoTrimCompleted(
            finalTimelineUnit: MovieEffectClip?,
            originalTimelineUnit: MovieEffectClip?
        )

        fun onVideoTrimCanceled(
            modifiedTimelineUnit: MovieEffectClip?,
            originalTimelineUnit: MovieEffectClip?
        )
    }

    companion object
}
