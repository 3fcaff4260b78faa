package com.torletro.videoaddesigner.toolfragment.peldetix

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.LoadingCardBinding
import androidx.lifecycle.lifecycleScope
import app.pip.trim.PiPMaskClickListener
import app.pip.trim.PiPMaskTask
import app.pip.trim.RefreshPiPMaskCoroutine
import app.quaverio.TouchDispatcher
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.cheetah.movie.KenBurnsParams
import com.torletro.cheetah.movie.MaskParams
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo
import com.torletro.videoaddesigner.toolfragment.ToolSubFragment
import com.torletro.videoaddesigner.toolfragment.peldetix.adapter.PiPMaskAdapter
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.min

/**
 * The PiP mask and crop tool: a strip of mask shapes over the clip's preview, with the crop the
 * user sets. It keeps the state of one editing session (the clip, its crop and mask, flips and
 * rotation); applying hands the old and new state to [maskParamsListener].
 */
class PiPMaskCropFragment : ViewDestroyingFragment(), ToolSubFragment {

    companion object {
        /**
         * The largest rect with src's aspect ratio that fits in dst, centred on it.
         */
        @JvmStatic
        fun fitRect(src: RectF, dst: RectF): RectF {
            val scale = min(dst.width() / src.width(), dst.height() / src.height())
            val width = src.width() * scale
            val height = src.height() * scale
            val left = dst.centerX() - width / 2f
            val top = dst.centerY() - height / 2f
            return RectF(left, top, left + width, top + height)
        }

        /**
         * The point (x, y) turned by degrees around (centerX, centerY).
         */
        @JvmStatic
        fun rotatePoint(x: Float, y: Float, degrees: Float, centerX: Float, centerY: Float): PointF {
            val point = floatArrayOf(x, y)
            Matrix().apply { setRotate(degrees, centerX, centerY) }.mapPoints(point)
            return PointF(point[0], point[1])
        }
    }

    /**
     * The crop rect and the clip's frame rect, both in preview coordinates.
     */
    data class CropRects(val cropRect: RectF, val frameRect: RectF)

    /**
     * Receives the old and new state of an applied crop and mask.
     */
    interface PiPMaskCropToolListener {
        fun onMaskParamsChanged(
            clip: MovieEffectClip?,
            sourceIndex: Int,
            oldMediaFilePath: String?,
            newMediaFilePath: String?,
            oldPiPMaskParams: MaskParams?,
            newPiPMaskParams: MaskParams?,
            oldMaskParams: MaskParams?,
            newMaskParams: MaskParams?,
            oldCropParams: KenBurnsParams?,
            newCropParams: KenBurnsParams?,
            oldOrderIndex: Int,
            newOrderIndex: Int
        )
    }

    /** The log tag (CropExceptionHandler logs the crop's errors under it). */
    @JvmField
    val tag: String = PiPMaskCropFragment::class.java.simpleName
    var binding: LoadingCardBinding? = null

    /** The clip being edited. */
    var effectClip: MovieEffectClip? = null
    var clipExtraInfo: ExtraProjectInfo.ClipExtraInfo? = null
    var sceneProvider: ToolListenerSceneProvider? = null
    var maskParamsListener: PiPMaskCropToolListener? = null

    var sceneIndex = 0
    var clipIndex = 0
    var pipIndex = 0

    /** The mask the clip had when the tool opened, and the crop's own key frame. */
    var maskParams: MaskParams? = null
    var cropKeyFrame: MaskParams? = null
    var cropKeyFrameApplied = false

    var kenBurnsParams: KenBurnsParams? = null

    /** The clip's transform key frames as they were before cropping, by time. */
    var originalTransforms: Map<*, *>? = null

    /** The crop the user has set, for [effectClip]. */
    var cropRects: CropRects? = null

    var rotationDegrees = 0f
    var flipHorizontal = false
    var flipVertical = false
    var isFixedAspect = false
    var isStillImage = false
    var isMaskModified = false
    var hasCropChanged = false

    /** Set by the first apply, so repeated taps apply once. */
    var clickHandled = false

    /** The running crop; null when there is nothing to apply. */
    var cropJob: Job? = null

    /** Source file choices, first non-null wins: a replacement, a fallback, the clip's own. */
    var overrideFilePath: String? = null
    var fallbackFilePath: String? = null
    var sourceFilePath: String? = null
    var keepSourceFile = false
    var maskFileName: String? = null
    /** Orientation of the replacement source, set on the clip with it. */
    var orientation = 0

    /** The apply posted and not yet run (PiPMaskTask action 0 clears it). */
    var pendingTask: Runnable? = null
    /** Set when the scene list must be reselected once the enter transition ends. */
    var needsRefresh = false
    /** Set once the styled source has been resolved and put on the clip. */
    var isPathResolved = false

    /** The view the crop is laid over. */
    val previewView: View
        get() = binding!!.contentCard

    /** The crop of this clip, or null when it is not the one being edited or none is set. */
    fun cropRectsOf(clip: MovieEffectClip?): CropRects? =
        if (clip != null && clip === effectClip) cropRects else null

    fun getCropRect(): RectF = RectF(cropRects?.cropRect ?: RectF())

    fun cropFrameRect(): RectF = RectF(cropRects?.frameRect ?: RectF())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = LoadingCardBinding.inflate(inflater, container)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding!!
        val adapter = PiPMaskAdapter()
        adapter.listener = MaskItemClickListener(this, adapter)
        b.thumbnailList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        b.thumbnailList.adapter = adapter
        b.closeButton.setOnClickListener(PiPMaskClickListener(this, 0))
        b.badgeImage.setOnClickListener(PiPMaskClickListener(this, 1))
        b.contentCard.setOnTouchListener(TouchDispatcher(this, 4))
        val clip = effectClip?.timelineClip as? TimelinePiPClip
        kenBurnsParams = clip?.firstTransform?.copy()
        maskParams = clip?.maskEffectParam?.copy()
        needsRefresh = true
        // Once the preview has its size: the crop starts as the clip's box on it (as createMaskFile
        // builds it), the styled source is resolved and the mask list synced.
        b.contentCard.addOnLayoutChangeListener { preview, _, _, _, _, _, _, _, _ ->
            val kb = kenBurnsParams
            if (kb == null || cropJob != null || preview.width == 0) return@addOnLayoutChangeListener
            val width = kb.width * preview.width
            val height = kb.height * preview.height
            val left = kb.positionX * preview.width - width / 2f
            val top = kb.positionY * preview.height - height / 2f
            val frame = RectF(left, top, left + width, top + height)
            cropRects = CropRects(RectF(frame), frame)
            cropJob = lifecycleScope.launch {
                clipExtraInfo?.let { RefreshPiPMaskCoroutine(this@PiPMaskCropFragment, it)(this) }
                PiPMaskTask(this@PiPMaskCropFragment, 1).run()
            }
        }
    }

    override fun onBackPressed(): Boolean = false

    override fun releaseResources() {
        cropJob?.cancel()
        cropJob = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /** What the last touch on the crop did; TouchDispatcher 4 sets 4 when the finger lifts. */
    var cropMode = 0
        private set

    fun setCropMode(mode: Int) {
        cropMode = mode
    }

    /** A pinch on the preview scales the crop about its centre. */
    val scaleGestureDetector: ScaleGestureDetector by lazy {
        ScaleGestureDetector(requireContext(), object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                val crop = cropRects?.cropRect ?: return false
                val halfWidth = crop.width() * detector.scaleFactor / 2f
                val halfHeight = crop.height() * detector.scaleFactor / 2f
                crop.set(crop.centerX() - halfWidth, crop.centerY() - halfHeight,
                    crop.centerX() + halfWidth, crop.centerY() + halfHeight)
                hasCropChanged = true
                return true
            }
        })
    }

    /** A drag on the preview moves the crop with the finger. */
    val gestureDetector: GestureDetector by lazy {
        GestureDetector(requireContext(), object : GestureDetector.SimpleOnGestureListener() {
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                val crop = cropRects?.cropRect ?: return false
                crop.offset(-distanceX, -distanceY)
                hasCropChanged = true
                return true
            }
        })
    }
}
