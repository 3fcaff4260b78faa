/*
 * Shows a translucent dialog that scans a source photo, cuts its main subject out on a background
 * thread, saves the cutout as a PNG in the current project's cutout folder and hands the new
 * source to a listener. onViewCreated drives everything: it blurs a snapshot of the screen behind
 * the dialog, decodes and downsizes the photo, starts the cutout coroutine, then fits the layout
 * guidelines to the photo and starts the scan animation. resizedSource is the one bitmap shared by
 * the on-screen preview and the IO work. The dialog dismisses itself once the cutout finishes or
 * fails, and isCutoutFinished is set before each dismiss.
 */
package com.torletro.videoaddesigner.toolfragment.peldetix

import app.cutout.task.CutoutViewTask
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.util.SizeF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.files.FilePathResolver
import app.background.FileUtils
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.databinding.FragmentCutoutAutoBinding
import app.background.BitmapUtils2
import com.torletro.videoaddesigner.util.CutoutResultSourceInfo
import com.torletro.videoaddesigner.util.ProjectManager
import com.torletro.videoaddesigner.util.SalientObject
import app.background.SourceInfo
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.io.nameWithoutExtension
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CutoutAutoFragment : DialogFragment() {
    /**
     * Read from the arguments in onCreate; null if the fragment was created without them.
     */
    private var sourceInfo: SourceInfo? = null
    lateinit var binding: FragmentCutoutAutoBinding
    /**
     * The decoded, EXIF-rotated and downsized photo, used both as the preview and as the cutout
     * input; recycled in onDestroy.
     */
    var resizedSource: Bitmap? = null
    var cutoutResult: CutoutResult? = null
    /**
     * Called only when saving produced a source; cleared in onDestroy so the fragment does not
     * hold the caller after it is gone.
     */
    var cutoutResultListener: CutoutResultListener? = null
    /**
     * Set to true just before each dismiss, whether the cutout succeeded, saved nothing or threw.
     */
    var isCutoutFinished = false

    /** A saved cutout (CutoutSaveTask): its bitmap, the file name it was saved under, and whether it has transparency to mask with. */
    class CutoutState(val bitmap: Bitmap, val path: String?, val hasMask: Boolean)

    var cutoutState: CutoutState? = null
    var cutoutReady = false

    /**
     * hasMask comes from the bitmap's alpha channel, so an opaque bitmap gives a state with
     * hasMask false.
     */
    fun createCutoutState(bitmap: Bitmap, path: String?) = CutoutState(bitmap, path, bitmap.hasAlpha())

    /**
     * ok stays false and sourceInfo null unless the PNG write succeeds, while bitmap always holds
     * the cutout that was attempted.
     */
    data class CutoutResult(var ok: Boolean, var bitmap: Bitmap?, var sourceInfo: CutoutResultSourceInfo?)

    interface CutoutResultListener {
        fun onCutoutComplete(sourceInfo: CutoutResultSourceInfo): Unit
    }

    companion object {
        /**
         * The SourceInfo travels as a Serializable in the arguments bundle, so it is restored with
         * the fragment instead of being passed to a constructor.
         */
        @JvmStatic
        fun newInstance(sourceInfo: SourceInfo): CutoutAutoFragment {
            return CutoutAutoFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("SourceInfo", sourceInfo)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            sourceInfo = it.getSerializable("SourceInfo") as SourceInfo?
        }
        // The translucent, untitled theme lets the blurred snapshot and the preview fill the
        // dialog without a frame.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCutoutAutoBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        resizedSource?.recycle()
        cutoutResult?.bitmap?.recycle()
        cutoutResultListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        blurDialog()
        // An empty Rect clips the whole view, so these two images draw nothing until their clip
        // bounds are widened.
        binding.scanReadyImageView.setClipBounds(Rect())
        binding.okImageView.setClipBounds(Rect())

        // Decoding runs on the main thread before the coroutine starts, so the IO block only reads
        // a finished bitmap; if decoding fails, the block returns null and the dialog closes after
        // the delay with no listener call.
        resizedSource = createResizedSource()
        resizedSource?.let {
            binding.backgroundImageView.setImageBitmap(it)
        }
        // Handling Strategy: a failed mask or write ends the scan and closes the dialog, as a
        // cutout that saved nothing does.
        val handler = CoroutineExceptionHandler { _, exception ->
            println("handling error: ${exception.message}")
            isCutoutFinished = true
            dismiss()
        }
        lifecycleScope.launch(handler) {
            // async inside launch means a failure in applyCutout or the save propagates to the
            // parent job and reaches the handler above.
            val cutoutJob = async {
                withContext(Dispatchers.IO) {
                    resizedSource?.let { resized ->
                        val cutout = applyCutout(resized)

                        // Save Cutout Image to Project Cutout Folder
                        saveToProjectCutoutFolder(cutout)
                    }
                }
            }
            cutoutResult = cutoutJob.await()
            // Holds the dialog open for half a second after the result arrives, before the
            // listener runs and the dialog closes.
            delay(500L)
            isCutoutFinished = true
            // The listener fires only when the PNG was written, because sourceInfo is set only in
            // that case.
            cutoutResult?.sourceInfo?.let {
                cutoutResultListener?.onCutoutComplete(it)
            }
            dismiss()
        }

        resizeLayout()
        startScanAnimation()
    }

    private fun blurDialog() {
        // Posted so the decor view has been measured; the snapshot is cropped to the visible
        // display frame before it is shown in the blur view.
        binding.root.post {
            val window = activity?.window ?: return@post
            val decorView = window.decorView ?: return@post
            val bitmap = Bitmap.createBitmap(
                decorView.width,
                decorView.height,
                Bitmap.Config.ARGB_8888
            )
            decorView.draw(Canvas(bitmap))

            val visibleRect = Rect()
            decorView.getWindowVisibleDisplayFrame(visibleRect)
            val visibleBitmap = BitmapUtils2.crop(bitmap, visibleRect)

            binding.blurImageView.setImageBitmap(visibleBitmap)
            binding.blurImageView.setBitmapScale(0.2f)
            binding.blurImageView.setBlur(5)
        }
    }

    private fun createResizedSource(): Bitmap? {
        // First, Read and decode in original size
        var bitmap = BitmapFactory.decodeFile(sourceInfo?.path)
        if (bitmap == null) return null

        // Rotation is applied only when a path exists and EXIF reports a non-zero angle, and the
        // old bitmap is recycled only if rotate returned a new one.
        if (sourceInfo?.path != null) {
            // Rotate based on EXIF
            val exifInterface = ExifInterface(sourceInfo?.path ?: "")
            val rotation = BitmapUtils2.exifToDegrees(
                exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )
            )
            if (rotation != 0) {
                val rotatedBitmap = BitmapUtils2.rotate(rotation, bitmap)
                if (bitmap !== rotatedBitmap) {
                    bitmap.recycle()
                    bitmap = rotatedBitmap
                }
            }
        }

        // Since the image is large, resize it to at most 1080 x 1080
        val sizeAdjustedBM = BitmapUtils2.scaleToFit(1080, 1080, bitmap)

        // scaleToFit may return the same bitmap; recycling it then would free the result.
        if (bitmap !== sizeAdjustedBM) {
            bitmap.recycle()
        }

        return sizeAdjustedBM
    }

    // Size of the source rect scaled to fit inside the destination rect, keeping its aspect ratio
    private fun getAspectFitSize(srcWidth: Float, srcHeight: Float, dstWidth: Float, dstHeight: Float): SizeF {
        val src = RectF(0f, 0f, srcWidth, srcHeight)
        val dst = RectF(0f, 0f, dstWidth, dstHeight)

        val matrix = Matrix()
        // CENTER uses one uniform scale, the smaller of the two ratios; for a 1080 x 720 bitmap in
        // a 540 x 960 view, it picks min(0.5, 1.333) = 0.5 and returns 540 x 360.
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)

        val values = FloatArray(9)
        matrix.getValues(values)
        return SizeF(srcWidth * values[0], srcHeight * values[Matrix.MSCALE_Y])
    }

    private fun resizeLayout() {
        // Posted so the image view and root have their laid-out sizes before the fit is computed.
        binding.root.post {
            resizedSource?.let { bitmap ->
                val result = getAspectFitSize(
                    bitmap.width.toFloat(), bitmap.height.toFloat(),
                    binding.backgroundImageView.width.toFloat(), binding.backgroundImageView.height.toFloat()
                )

                val rootWidth = binding.root.width
                val rootHeight = binding.root.height

                // The fit size is centred as a fraction of the root; with a root 1080 wide and a
                // fit width of 540, the left guideline sits at 0.25 and the right at 1 - 0.25 =
                // 0.75.
                val startPercent = (rootWidth - result.width) / 2f / rootWidth
                val topPercent = (rootHeight - result.height) / 2f / rootHeight

                var guideLineParams = (binding.leftGuideline.layoutParams as ConstraintLayout.LayoutParams)
                guideLineParams.guidePercent = startPercent
                binding.leftGuideline.layoutParams = guideLineParams

                guideLineParams = (binding.topGuideline.layoutParams as ConstraintLayout.LayoutParams)
                guideLineParams.guidePercent = topPercent
                binding.topGuideline.layoutParams = guideLineParams

                guideLineParams = (binding.rightGuideline.layoutParams as ConstraintLayout.LayoutParams)
                guideLineParams.guidePercent = 1.0f - startPercent
                binding.rightGuideline.layoutParams = guideLineParams

                guideLineParams = (binding.bottomGuideline.layoutParams as ConstraintLayout.LayoutParams)
                guideLineParams.guidePercent = 1.0f - topPercent
                binding.bottomGuideline.layoutParams = guideLineParams
            }
        }
    }

    private fun applyCutout(sourceBitmap: Bitmap): Bitmap {
        // Cutout
        val salientObject = SalientObject()
        // The mask comes from the salient-object measure and is then applied to the same source
        // bitmap to produce the cutout.
        val maskData = salientObject.getMaskMeasureData(sourceBitmap)
        val finalBitmap = salientObject.getCutoutBitmap(sourceBitmap, maskData.bitmap)

        return finalBitmap
    }

    private fun saveToProjectCutoutFolder(cutoutBitmap: Bitmap): CutoutResult {
        val cutoutResult = CutoutResult(false, cutoutBitmap, null)

        val sdf = SimpleDateFormat("yyMMdd-HHmmss", Locale.US)
        val dateTime = sdf.format(Date())

        var fileBaseName = File(sourceInfo?.path ?: "").nameWithoutExtension

        // If we already do cutout once upon the source image, trim the extra
        val indexCutout = fileBaseName.lastIndexOf("-cutout-")
        // A base name such as beach-cutout-<stamp> is cut back to beach, so repeated cutouts of a
        // cutout do not stack suffixes.
        if (indexCutout > -1) {
            fileBaseName = fileBaseName.substring(0, indexCutout)
        }

        // The yyMMdd-HHmmss stamp keeps names unique to the second; two saves in the same second
        // from the same base name would write to the same file.
        val fileName = "$fileBaseName-cutout-$dateTime.png"

        // Save to Project Cutout Folder
        val projectPath = ProjectManager.instance.getProjectPath(ScenePlayer.getInstance().projectItem)
        // The folder sits under the path of the project that ScenePlayer currently holds, and
        // ensureDirectory creates it before the stream opens.
        val cutoutPath = "${projectPath}${File.separator}cutout"
        val outputPath = "${cutoutPath}${File.separator}$fileName"
        val outputFile = File(outputPath)

        FileUtils.ensureDirectory(File(cutoutPath))

        val uri = Uri.fromFile(outputFile)
        FileOutputStream(outputFile).use { outputStream ->
        if(cutoutBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
            // The result source is built only when compress reports success; it is marked as a
            // photo, gets the file URI and its resolved path, and links back to the original
            // source.
            val newSourceInfo = CutoutResultSourceInfo()
            newSourceInfo.isPhoto = true
            newSourceInfo.setUri(uri)
            newSourceInfo.path = FilePathResolver.getPath(context, uri)
            newSourceInfo.retrieveDetail()
            newSourceInfo.originSourceInfo = sourceInfo

            cutoutResult.ok = true
            cutoutResult.sourceInfo = newSourceInfo
        }
        }

        // Returned even on a failed compress, with ok false and the bitmap still set, so onDestroy
        // can recycle it.
        return cutoutResult
    }

    private fun startScanAnimation() {
        // Posted after the layout pass queued by resizeLayout.
        binding.root.post(CutoutViewTask(this, 2))
    }
}
