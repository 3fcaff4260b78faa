package com.torletro.videoaddesigner.toolfragment.cutouttool

import android.graphics.Bitmap
import android.graphics.PointF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.background.SalientObjectMask
import app.binding.ScaleImageBinding
import app.cutout.task.DelayedShowRunnable
import app.cutout.task.ManualAutoImageListener
import com.davemorrissey.labs.subscaleview.ImageSource

/**
 * The automatic cutout dialog of the cutout tool: over a blurred copy of the screen it shows the
 * image at the tool's framing, zooms to fit, sweeps a scan line while the object segmentation runs,
 * then hands the object's mask to [resultListener].
 */
class CutoutManualAutoFragment : DialogFragment() {

    interface CutoutResultListener {
        fun onCutoutComplete(cutoutResult: ManualCutoutResult)
    }

    /** [bitmap] is the object's mask, [sourceBitmap] the source cut down to the object. */
    class ManualCutoutResult(val bitmap: Bitmap?, val sourceBitmap: Bitmap?)

    companion object {
        fun newInstance(sourceBitmap: Bitmap?, imageCenter: PointF?, imageScale: Float): CutoutManualAutoFragment =
            CutoutManualAutoFragment().apply {
                this.sourceBitmap = sourceBitmap
                arguments = Bundle().apply {
                    putParcelable("ImageCenter", imageCenter)
                    putFloat("ImageScale", imageScale)
                }
            }
    }

    lateinit var binding: ScaleImageBinding
    var sourceBitmap: Bitmap? = null
    var resultListener: CutoutResultListener? = null
    var manualResult: ManualCutoutResult? = null
    var resultReady = false

    /** The framing of the tool's image view, which the dialog opens at before zooming to fit. */
    var savedCenter: PointF? = null
    var savedScale = 1f

    // The names the dialog's tasks read these by.
    val bitmap: Bitmap? get() = sourceBitmap
    val result: ManualCutoutResult? get() = manualResult

    fun setCutoutResultListener(listener: CutoutResultListener?) {
        resultListener = listener
    }

    /** Runs the object segmentation on the source; null without a source. Call off the main thread. */
    fun manualCutoutWork(): ManualCutoutResult? {
        val source = sourceBitmap ?: return null
        val mask = SalientObjectMask.segmentSalientObject(source).bitmap
        return ManualCutoutResult(mask, SalientObjectMask.applyMask(source, mask))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ScaleImageBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            @Suppress("DEPRECATION")
            savedCenter = it.getParcelable("ImageCenter")
            savedScale = it.getFloat("ImageScale", 1f)
        }
        binding.root.post(DelayedShowRunnable(this, 0))
        val source = sourceBitmap ?: return
        binding.subsamplingImage.setOnImageEventListener(ManualAutoImageListener(this))
        binding.subsamplingImage.setImage(ImageSource.bitmap(source))
    }
}
