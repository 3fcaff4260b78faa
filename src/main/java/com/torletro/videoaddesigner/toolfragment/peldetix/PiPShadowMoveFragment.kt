/*
 * Lets the user drag a picture-in-picture clip's shadow around a preview and writes the resulting
 * angle and distance into the clip live. The fragment borrows the shared player's movie view while
 * it is open and returns it to its previous parent when the view is destroyed. A drag maps between
 * preview pixels and the clip's polar shadow values through getShadowViewPosition and
 * convertViewPositionToShadowData. OK reports the old and new values and waits for
 * snapshotFinished to pop itself. Leaving without OK restores the values captured when the view
 * was created.
 */
package com.torletro.videoaddesigner.toolfragment.peldetix

import android.graphics.PointF
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.fragment.app.Fragment
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.videoaddesigner.ScenePlayer.PlayerStatusNotifier
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.databinding.ActivityVadEditBinding
import com.torletro.videoaddesigner.databinding.FragmentPipShadowMoveBinding
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerActivityProvider
import com.torletro.videoaddesigner.ui.Scene.SceneAdapter
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

class PiPShadowMoveFragment : Fragment(), PlayerStatusNotifier {
    /**
     * Direction is in degrees and distance is in DISTANCE_REF_SIZE units, matching the clip's
     * shadowAngle and shadowDistance.
     */
    data class ShadowData(var direction: Float, var distance: Float)

    companion object {
        @JvmStatic
        fun newInstance(sceneIndex: Int, previewSize: Size): PiPShadowMoveFragment {
            val f = PiPShadowMoveFragment()
            f.arguments = Bundle().apply {
                putInt(KEY_SCENE_INDEX, sceneIndex)
                putSize(KEY_PREVIEW_SIZE, previewSize)
            }
            return f
        }
    }

    /**
     * This must be set before onViewCreated, because that is where the original shadow values are
     * captured.
     */
    var timelineUnit: MovieEffectClip? = null
    var toolListener: PiPShadowBorderToolSubFragment.PiPShadowBorderToolListener? = null

    private lateinit var binding: FragmentPipShadowMoveBinding
    private var sceneIndex: Int = 0
    private var previewSize: Size = Size(0, 0)

    /**
     * The minimum bounds stay 0, and onCreate sets the maximum bounds to the preview size, so a
     * dragged shadow stays inside the preview.
     */
    private var minShadowViewX: Float = 0.0f
    private var maxShadowViewX: Float = 0.0f
    private var minShadowViewY: Float = 0.0f
    private var maxShadowViewY: Float = 0.0f
    private var touchDownViewPosition: PointF = PointF()
    private var touchDownShadowViewPosition: PointF = PointF()
    /**
     * These stay null unless the unit held a TimelinePiPClip when the view was created, and then
     * neither OK nor revert restores or reports anything.
     */
    private var originalDistance: Float? = null
    private var originalDirection: Float? = null

    private var originalMovieViewParent: ViewParent? = null
    private var isSeekByFragment: Boolean = false
    private var applyChange: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            sceneIndex = it.getInt(KEY_SCENE_INDEX)
            val size = it.getSize(KEY_PREVIEW_SIZE)
            if (size != null) {
                previewSize = size
                maxShadowViewX = previewSize.width.toFloat()
                maxShadowViewY = previewSize.height.toFloat()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentPipShadowMoveBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The flag is set before seeking so that seekFinished can tell this seek apart from others
        // and show the scene thumbnail only once.
        isSeekByFragment = true
        ScenePlayer.getInstance().attachMovieView(binding.movieViewContainer)
        ScenePlayer.getInstance().seekToSceneMarker(sceneIndex)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.cancel.setOnClickListener {
            activity?.onBackPressed()
        }

        binding.ok.setOnClickListener {
            // The fragment does not close here; snapshotFinished pops the back stack once
            // applyChange is true.
            applyChange = true
            toolListener?.let { listener ->
                timelineUnit?.let { unit ->
                    if (unit.timelineClip is TimelinePiPClip) {
                        val pipClip = unit.timelineClip as TimelinePiPClip
                        val oldDirection = originalDirection
                        val oldDistance = originalDistance
                        if (oldDirection != null && oldDistance != null) {
                            listener.onShadowPositionChanged(
                                unit,
                                oldDirection, oldDistance,
                                pipClip.shadowAngle, pipClip.shadowDistance
                            )
                        }
                    }
                }
            }
        }

        // Sizing the touch area to previewSize makes touch coordinates the same pixel space that
        // the shadow conversions use.
        val shadowPreviewLayoutParams = binding.previewArea.layoutParams
        shadowPreviewLayoutParams.width = previewSize.width
        shadowPreviewLayoutParams.height = previewSize.height
        binding.previewArea.layoutParams = shadowPreviewLayoutParams
        binding.previewArea.setOnTouchListener(previewTouchListener)

        // onViewCreated runs before onResume, so this captures the movie view's parent before
        // onResume moves the view into this fragment's container.
        originalMovieViewParent = ScenePlayer.getInstance().movieView?.parent
        ScenePlayer.getInstance().addThumbnailCreateStatusNotifier(this)

        timelineUnit?.let { unit ->
            if (unit.timelineClip is TimelinePiPClip) {
                val pipClip = unit.timelineClip as TimelinePiPClip
                originalDistance = pipClip.shadowDistance
                originalDirection = pipClip.shadowAngle
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ScenePlayer.getInstance().removeThumbnailCreateStatusNotifier(this)
        originalMovieViewParent?.let {
            if (it is ViewGroup) {
                ScenePlayer.getInstance().attachMovieView(it)
            }
        }
        // The revert is posted to the movie view's queue, so it runs after the view has been
        // reattached above.
        if (!applyChange) {
            ScenePlayer.getInstance().movieView.post {
                revertChange()
            }
        }
        originalMovieViewParent = null
        toolListener = null
    }

    override fun surfaceTextureAvailable(parentView: ViewParent?) {}
    /**
     * An opaque gray view covers the preview while there is no surface, and seekFinished fades it
     * out again.
     */
    override fun surfaceTextureDestroyed() {
        binding.root.post {
            binding.grayView.alpha = 1.0f
        }
    }
    override fun onPreparing(progress: Int) {}
    override fun onError(errorCode: Int) {}
    override fun onPrepared() {}
    override fun pauseFinished() {}
    override fun seekFinished(seekTime: Long) {
        binding.root.post {
            binding.grayView.animate().alpha(0.0f)
            if (isSeekByFragment) {
                isSeekByFragment = false
                showActivitySceneThumbnail()
            }
        }
    }
    override fun snapshotFinished() {
        if (applyChange) {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    /**
     * Returning true for every event consumes the gesture, which is needed for MOVE events to keep
     * arriving after DOWN.
     */
    private val previewTouchListener = object : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val action = event.actionMasked
            if (action == MotionEvent.ACTION_DOWN) {
                val positionArray = IntArray(2)
                v.getLocationOnScreen(positionArray)
                val monitorPositionX = event.rawX - positionArray[0]
                val monitorPositionY = event.rawY - positionArray[1]

                touchDownViewPosition.x = monitorPositionX
                touchDownViewPosition.y = monitorPositionY
                // The shadow's position at touch-down is the anchor, so the shadow moves by the
                // finger's offset from where it started instead of jumping to the finger.
                touchDownShadowViewPosition = getShadowViewPosition()

            } else if (action == MotionEvent.ACTION_MOVE) {
                val positionArray = IntArray(2)
                v.getLocationOnScreen(positionArray)
                val monitorPositionX = event.rawX - positionArray[0]
                val monitorPositionY = event.rawY - positionArray[1]

                timelineUnit?.let { timelineUnit ->
                    if (timelineUnit.timelineClip is TimelinePiPClip) {
                        val clip = timelineUnit.timelineClip as TimelinePiPClip

                        val translationX = monitorPositionX -  touchDownViewPosition.x
                        val translationY = monitorPositionY -  touchDownViewPosition.y
                        val shadowViewPosXAfterTrans = touchDownShadowViewPosition.x + translationX
                        val shadowViewPosYAfterTrans = touchDownShadowViewPosition.y + translationY
                        // Clamping each axis separately to [0, preview size] keeps the shadow's
                        // point inside the preview even when the finger leaves it.
                        val shadowViewPosXCorrect = max(minShadowViewX, min(maxShadowViewX, shadowViewPosXAfterTrans))
                        val shadowViewPosYCorrect = max(minShadowViewY, min(maxShadowViewY, shadowViewPosYAfterTrans))
                        val shadowData = convertViewPositionToShadowData(shadowViewPosXCorrect, shadowViewPosYCorrect)

                        clip.shadowAngle = shadowData.direction
                        clip.shadowDistance = shadowData.distance
                        ScenePlayer.getInstance().refreshMovie()
                    }
                }
            }

            return true
        }
    }

    /**
     * This converts the clip's polar shadow values to preview pixels. The centre is the clip's
     * normalized position times the preview size, and the distance is scaled per axis by
     * preview/320. For example, a 640x360 preview with a centre at 0.5,0.5, a distance of 10 and
     * an angle of 0 gives (320 + 10*2, 180) = (340, 180). It returns (0,0) when timelineUnit is
     * null.
     */
    private fun getShadowViewPosition(): PointF {
        val positionF = PointF()

        timelineUnit?.let { timelineUnit ->
            val clip = timelineUnit.timelineClip as TimelinePiPClip

            val xRatio = previewSize.width.toFloat() / DISTANCE_REF_SIZE
            val yRatio = previewSize.height.toFloat() / DISTANCE_REF_SIZE

            val centerPosX = previewSize.width.toFloat() * clip.firstTransform.positionX
            val centerPosY = previewSize.height.toFloat() * clip.firstTransform.positionY

            val xDistance = clip.shadowDistance * xRatio
            val yDistance = clip.shadowDistance * yRatio

            val shadowViewPosX = centerPosX + xDistance * cos((clip.shadowAngle * RAD_PER_DEGREE).toDouble()).toFloat()
            val shadowViewPosY = centerPosY + yDistance * sin((clip.shadowAngle * RAD_PER_DEGREE).toDouble()).toFloat()

            positionF.x = shadowViewPosX
            positionF.y = shadowViewPosY
        }

        return positionF
    }

    // Converts a preview position into shadow direction (degrees) and distance in reference-size units.
    private fun convertViewPositionToShadowData(posX: Float, posY: Float): ShadowData {
        // If timelineUnit is null, this returns direction 0 and distance 0.
        val shadowData = ShadowData(0.0f, 0.0f)

        timelineUnit?.let { timelineUnit ->
            val clip = timelineUnit.timelineClip as TimelinePiPClip

            val centerPosX = previewSize.width.toFloat() * clip.firstTransform.positionX
            val centerPosY = previewSize.height.toFloat() * clip.firstTransform.positionY

            val xRatio = previewSize.width.toFloat() / DISTANCE_REF_SIZE
            val yRatio = previewSize.height.toFloat() / DISTANCE_REF_SIZE
            // Dividing by the per-axis ratio undoes the scaling in getShadowViewPosition. In a
            // 640x360 preview centred at (320,180), the point (320, 202.5) gives xDistance 0 and
            // yDistance 22.5/1.125 = 20, which leads to a direction of 90 and a distance of 20.
            val xDistance = (posX - centerPosX) / xRatio
            val yDistance = (posY - centerPosY) / yRatio

            val direction = (atan2(yDistance, xDistance) * DEGREE_PER_RAD).let {
                // Angles from atan2 for a negative y, or for y 0 with a non-negative x, are shifted
                // by 360. With yDistance 0 and a positive x, direction comes out as 360 instead of 0.
                if (yDistance > 0 || (yDistance == 0f && xDistance < 0)) it else 360 + it
            }

            // Distance is the radial length of (xDistance, yDistance). The example above gives 10.
            val distance = hypot(xDistance, yDistance)

            // After the adjustment, direction lies in (0, 360]: a positive y gives (0,180), a zero
            // y with a negative x gives 180, and a negative y gives (180,360).
            shadowData.direction = direction
            shadowData.distance = distance
        }

        return shadowData
    }

    /**
     * Only the values that were captured are restored, and the movie is refreshed only if
     * something was restored. The player always seeks back to the scene marker, and timelineUnit
     * is then cleared so later calls do nothing.
     */
    private fun revertChange() {
        timelineUnit?.let { timelineUnit ->
            val isDataChange = if (timelineUnit.timelineClip is TimelinePiPClip) {
                val clip = timelineUnit.timelineClip as TimelinePiPClip

                var isChange = false
                originalDirection?.let {
                    clip.shadowAngle = it
                    isChange = true
                }

                originalDistance?.let {
                    clip.shadowDistance = it
                    isChange = true
                }

                isChange
            } else {
                false
            }

            if (isDataChange) {
                ScenePlayer.getInstance().refreshMovie()
            }

            ScenePlayer.getInstance().seekToSceneMarker(sceneIndex)
        }
        timelineUnit = null
    }

    /**
     * This makes the scene's thumbnail visible in the host's scene list, but only when the host is
     * a ToolListenerActivityProvider whose list uses a SceneAdapter.
     */
    private fun showActivitySceneThumbnail() {
        val activity = activity
        if (activity is ToolListenerActivityProvider<*>) {
            (activity.viewBinding as ActivityVadEditBinding).let { activityBinding ->
                val adapter = activityBinding.scenes.adapter
                if (adapter is SceneAdapter) {
                    adapter.setThumbnailVisibility(activityBinding.scenes, sceneIndex, View.VISIBLE)
                }
            }
        }
    }
}
