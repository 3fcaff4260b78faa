/*
 * Shows a preview in which a PiP clip's shadow is adjusted by touch. The scene index and preview
 * size come from the arguments, a container is sized to that preview, and its touches go to a
 * TouchDispatcher. When resumed, it moves the shared ScenePlayer's movie view into its own panel
 * and seeks to the scene marker. When its view is destroyed, it hands the movie view back to the
 * parent recorded in onViewCreated. Player callbacks post PiPClipUpdateRunnable tasks to the view
 * queue, and snapshotFinished pops the back stack once isReady is set.
 */
package com.torletro.videoaddesigner.toolfragment.peldetix

import android.graphics.PointF
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import app.binding.HeaderBinding
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.ScenePlayer.PlayerStatusNotifier
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment

import app.quaverio.TouchDispatcher
import app.pip.trim.PiPClipUpdateRunnable
import app.pip.trim.PeldeTixClickListener

class PiPShadowBorderToolSubFragment2 : ViewDestroyingFragment(), PlayerStatusNotifier {
    companion object {
        const val PARAM_SCENE_INDEX = "SceneIndex"
        const val PARAM_PREVIEW_SIZE = "PreviewSize"

    }

    /**
     * Inflated in onCreateView, and every later use dereferences it with !!, so those callbacks
     * need a live view.
     */
    var binding: HeaderBinding? = null
    var sceneIndex = 0
    private var previewSize = Size(0, 0)
    var previewWidth = 0f
    var previewHeight = 0f
    /**
     * Parent the player view had before onResume moved it. onDestroyView re-attaches the view
     * there.
     */
    private var originalParent: ViewParent? = null
    /**
     * Governs two paths: snapshotFinished pops the back stack only when this is true, and
     * onDestroyView posts update runnable 2 only when it is false.
     */
    var isReady = false
    var hasResumed = false
    var clip: MovieEffectClip? = null
    var listener: PiPShadowBorderToolSubFragment.PiPShadowBorderToolListener? = null

    data class PolarOffset(
        var angle: Float,
        var distance: Float,
    )

    var handleStart = PointF()
    val touchStart = PointF()
    /**
     * onViewCreated fills X from the clip's shadowDistance and Y from its shadowAngle, not from
     * screen coordinates.
     */
    var savedPositionX: Float? = null
    var savedPositionY: Float? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            sceneIndex = getInt(PARAM_SCENE_INDEX)
            // If the size argument is missing, previewSize stays 0x0 and the preview container is
            // laid out with zero size.
            arguments?.getSize(PARAM_PREVIEW_SIZE)?.let {
                previewSize = it
                previewWidth = it.width.toFloat()
                previewHeight = it.height.toFloat()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = HeaderBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Undoes the registration made in onViewCreated, so player callbacks stop reaching a
        // view-less fragment.
        ScenePlayer.getInstance().removeThumbnailCreateStatusNotifier(this)
        if (originalParent is ViewGroup)
            ScenePlayer.getInstance().attachMovieView(originalParent as ViewGroup)

        // Posted to the player view rather than binding.root, because this fragment's view is
        // being torn down.
        if (!isReady)
            ScenePlayer.getInstance().playerView.post(
                PiPClipUpdateRunnable(
                    this,
                    2
                )
            )

        // Drops the parent and listener references so the fragment does not hold them after its
        // view is gone.
        originalParent = null
        listener = null
    }

    override fun onError(code: Int) {
    }

    override fun onPrepared() {
    }

    override fun onPreparing(progress: Int) {
    }

    override fun onResume() {
        super.onResume()
        hasResumed = true
        // onViewCreated runs before this, so originalParent was captured before the move. The
        // seek's completion arrives later through seekFinished.
        ScenePlayer.getInstance().attachMovieView(binding!!.infoPanel)
        ScenePlayer.getInstance().seekToSceneMarker(sceneIndex)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.startIcon.setOnClickListener(
            PeldeTixClickListener(
                this,
                0
            )
        )
        binding!!.endIcon.setOnClickListener(
            PeldeTixClickListener(
                this,
                1
            )
        )

        // size the player container to the preview size
        binding!!.detailsContainer.layoutParams.apply {
            width = previewSize.width
            height = previewSize.height
            // Reassigns the params so the new width and height take effect in the next layout.
            binding!!.detailsContainer.layoutParams = this
        }

        binding!!.detailsContainer.setOnTouchListener(touchListener)

        // Must be read before onResume attaches the player view to infoPanel, or the saved parent
        // would be this fragment's own panel.
        originalParent = ScenePlayer.getInstance().playerView?.parent
        ScenePlayer.getInstance().addThumbnailCreateStatusNotifier(this)

        clip?.let {
            if (it.timelineClip is TimelinePiPClip) {
                val timelineClip = it.timelineClip as TimelinePiPClip
                savedPositionX = timelineClip.shadowDistance
                savedPositionY = timelineClip.shadowAngle
            }
        }

    }

    override fun pauseFinished() {

    }

    override fun releaseResources() {

    }

    override fun seekFinished(position: Long) {
        // Posting defers the update to the main thread queue instead of running it inside the
        // player callback.
        binding!!.root.post(
            PiPClipUpdateRunnable(
                this,
                1
            )
        )
    }

    override fun snapshotFinished() {
        if (isReady)
            activity?.supportFragmentManager?.popBackStack()
    }


    override fun surfaceTextureAvailable(parent: ViewParent) {

    }

    override fun surfaceTextureDestroyed() {
        binding!!.root.post(
            PiPClipUpdateRunnable(
                this,
                0
            )
        )
    }


    /**
     * Built at construction with this fragment, so the dispatcher can read the accessors below. It
     * is attached to the preview container in onViewCreated.
     */
    private val touchListener = TouchDispatcher(this, 5)

    /** The clip whose shadow is dragged (TouchDispatcher 5 reads its TimelinePiPClip). */
    val timelineUnit: MovieEffectClip?
        get() = clip

    /** The container sized to the preview, over which the shadow handle is dragged. */
    val previewView: View
        get() = binding!!.detailsContainer

    /** The handle stays inside the preview. */
    val maxHandleX: Float
        get() = previewView.width.toFloat()

    /**
     * Reads 0 before the preview container has been laid out.
     */
    val maxHandleY: Float
        get() = previewView.height.toFloat()

}
