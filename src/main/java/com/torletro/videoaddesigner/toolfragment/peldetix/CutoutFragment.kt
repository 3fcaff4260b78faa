/*
 * Shows a photo so the user can paint or erase a mask over it and cut that part out. The result is
 * either handed to the activity or saved as a project cutout clip. When the view is created, the
 * source is decoded, EXIF-rotated and scaled off the main thread. The mask view is then seeded
 * with an empty bitmap, or, when the pip file differs from the source, with a red mask built from
 * that file's alpha. The mask view drives the scale and center of the image view beneath it, and
 * the tool list, brush slider and undo/redo buttons all act on the mask view.
 */
package com.torletro.videoaddesigner.toolfragment.peldetix

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager

import app.files.FilePathResolver
import app.background.FileUtils
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.databinding.FragmentCutoutBinding
import app.pip.PipClipController
import com.torletro.videoaddesigner.toolfragment.cutouttool.CutoutManualAutoFragment
import com.torletro.videoaddesigner.toolfragment.cutouttool.adapter.CutoutToolAdapter
import com.torletro.videoaddesigner.toolfragment.cutouttool.viewmodel.CutoutToolViewModel
import com.torletro.videoaddesigner.toolfragment.recyclerview.widget.ToolUnderlineItemDecoration
import com.torletro.videoaddesigner.toolfragment.recyclerview.widget.VisibleItemsLinearLayoutManager
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerActivityProvider
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider
import com.torletro.videoaddesigner.ui.widget.MaskDrawingSubsamplingScaleImageView
import com.torletro.videoaddesigner.ui.widget.MaskDrawingSubsamplingScaleImageView.BirdViewAlignment
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager
import app.background.BitmapUtils2
import com.torletro.videoaddesigner.util.ProjectManager
import com.torletro.videoaddesigner.util.SalientObject
import app.background.SourceInfo
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

import java.io.File
import java.io.FileOutputStream
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The argument fields are read once in onCreate. resizedSourceBitmap is assigned only after the
 * background decode finishes, so the cutout tool depends on that load having completed.
 */
class CutoutFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance(filePath: String?, sourcePath: String?) = CutoutFragment().apply {
            arguments = Bundle().apply {
                putString("pipFilePath", filePath)
                putString("sourcePath", sourcePath)
            }
        }

        /** As above, for a picture shown flipped (the flips are handed on to the cutout dialog). */
        @JvmStatic
        fun newInstance(filePath: String?, sourcePath: String?, isFlipH: Boolean, isFlipV: Boolean, styleGuid: String?) =
            newInstance(filePath, sourcePath).apply {
                // arguments was just set by the overload called above, so the non-null assertions
                // hold here.
                arguments!!.putBoolean("IsFlipH", isFlipH)
                arguments!!.putBoolean("IsFlipV", isFlipV)
                arguments!!.putString("styleGuid", styleGuid)
            }
    }

    /** An activity that takes the finished cutout itself (DorvaRix) instead of it becoming a PiP clip. */
    interface Listener {
        fun onCutoutComplete(fragment: CutoutFragment, cutoutBitmap: Bitmap)
    }

    lateinit var binding: FragmentCutoutBinding
    var pipFilePath: String? = null
    var sourcePath: String? = null
    var isFlipH = false
    var isFlipV = false
    var styleGuid: String? = null
    /**
     * Owned by this fragment and recycled in onDestroy; the same object is passed to the image
     * view, the mask view and the cutout dialog.
     */
    lateinit var resizedSourceBitmap: Bitmap
    private var sceneProvider: ToolListenerSceneProvider? = null
    private var activityProvider: ToolListenerActivityProvider<Any>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing flags default to false, so the short newInstance overload yields an unflipped
        // picture.
        arguments?.let {
            pipFilePath = it.getString("pipFilePath")
            sourcePath = it.getString("sourcePath")
            isFlipH = it.getBoolean("IsFlipH")
            isFlipV = it.getBoolean("IsFlipV")
            styleGuid = it.getString("styleGuid")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCutoutBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The lateinit check skips recycling when the fragment is destroyed before the background
        // decode assigned the bitmap.
        if (::resizedSourceBitmap.isInitialized) {
            resizedSourceBitmap.recycle()
        }
        sceneProvider = null
        activityProvider = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val cutoutToolViewModel = ViewModelProvider(this).get(CutoutToolViewModel::class.java)
        val cutoutToolAdapter = CutoutToolAdapter()
        // Each emission rebuilds the layout manager for that item count and selects the last item,
        // so the last tool starts highlighted.
        cutoutToolViewModel.toolItems.observe(viewLifecycleOwner, {
            binding.recyclerView.layoutManager = VisibleItemsLinearLayoutManager(context, RecyclerView.HORIZONTAL, false, it.size)
            cutoutToolAdapter.selectedPosition = it.lastIndex
            cutoutToolAdapter.setItems(it)
        })
        cutoutToolAdapter.listener = object : CutoutToolAdapter.CutoutToolItemListener {
            override fun onItemClicked(previousPosition: Int, position: Int, titleRes: Int) {
                when (titleRes) {
                    R.string.cutout_tool_cutout -> {
                        // Cutout opens a dialog instead of switching mode, so the highlight is
                        // moved back to the previously selected tool.
                        cutoutToolAdapter.selectedPosition = previousPosition
                        cutoutToolAdapter.notifyItemChanged(previousPosition)
                        val imageViewCenter = binding.imageView.center
                        val imageViewScale = binding.imageView.scale
                        // The dialog gets the image view's current center and scale so it can open
                        // on the same view of the picture.
                        val cutoutFragment = CutoutManualAutoFragment.newInstance(resizedSourceBitmap, imageViewCenter, imageViewScale)
                        cutoutFragment.setCutoutResultListener(object : CutoutManualAutoFragment.CutoutResultListener {
                            override fun onCutoutComplete(cutoutResult: CutoutManualAutoFragment.ManualCutoutResult) {
                                cutoutFragment.dismissAllowingStateLoss()
                                // A null result bitmap leaves the current mask unchanged; only the
                                // dialog is closed.
                                cutoutResult.bitmap?.let {
                                    //update mask image view
                                    binding.maskImageView.updateMaskImage(it)
                                }
                            }
                        })
                        activity?.let {
                            cutoutFragment.show(it.supportFragmentManager, null)
                        }
                    }
                    R.string.cutout_tool_brush -> {
                        cutoutToolAdapter.notifyItemChanged(position)
                        binding.maskImageView.setMaskMode(MaskDrawingSubsamplingScaleImageView.MaskMode.DRAW)
                    }
                    R.string.cutout_tool_eraser -> {
                        cutoutToolAdapter.notifyItemChanged(position)
                        binding.maskImageView.setMaskMode(MaskDrawingSubsamplingScaleImageView.MaskMode.ERASE)
                    }
                }
            }
        }

        binding.recyclerView.adapter = cutoutToolAdapter
        binding.recyclerView.addItemDecoration(ToolUnderlineItemDecoration())

        binding.maskImageView.setBirdViewDelegate(object : MaskDrawingSubsamplingScaleImageView.BirdViewDelegate {
            // Remembers the last side, so repeated notifications for the same side cause no layout
            // change or transition.
            private var currentAlignment: BirdViewAlignment = BirdViewAlignment.LEFT

            override fun getBirdView(): ImageView {
                return binding.birdImageView
            }

            override fun onBirdViewAlignmentChange(alignment: BirdViewAlignment) {
                if (currentAlignment == alignment) {
                    return
                }
                currentAlignment = alignment
                val isAlignLeft = alignment == BirdViewAlignment.LEFT
                // LEFT constrains the bird view to the parent's start; any other side constrains
                // it to the end. The opposite constraint is cleared so the two never pull against
                // each other.
                binding.birdParentView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    startToStart = if (isAlignLeft) ConstraintLayout.LayoutParams.PARENT_ID else ConstraintLayout.LayoutParams.UNSET
                    endToEnd = if (isAlignLeft) ConstraintLayout.LayoutParams.UNSET else ConstraintLayout.LayoutParams.PARENT_ID
                }
                TransitionManager.beginDelayedTransition(binding.root as ViewGroup)
            }

            override fun onBirdViewVisibilityChange(visibility: Int) {
                if (binding.birdParentView.visibility == visibility) {
                    return
                }
                binding.birdParentView.visibility = visibility
            }

        })

        // The user zooms the mask view, and each scale or center change is copied to the image
        // view beneath so picture and mask stay aligned.
        binding.maskImageView.setOnStateChangedListener(object : SubsamplingScaleImageView.OnStateChangedListener {
            override fun onScaleChanged(newScale: Float, origin: Int) {
                binding.imageView.setScaleAndCenter(newScale, binding.maskImageView.center)
            }

            override fun onCenterChanged(newCenter: PointF?, origin: Int) {
                binding.imageView.setScaleAndCenter(binding.maskImageView.scale, newCenter)
            }

        })

        binding.imageView.setOnImageEventListener(object : SubsamplingScaleImageView.OnImageEventListener {
            override fun onImageLoaded() {

            }

            override fun onPreviewLoadError(e: Exception?) {

            }

            override fun onImageLoadError(e: Exception?) {

            }

            override fun onTileLoadError(e: Exception?) {

            }

            override fun onPreviewReleased() {

            }

            // If the largest allowed zoom is below the minimum scale, both views get the same
            // raised maximum and are reset, so their scale ranges stay identical and the sync
            // above cannot drift.
            override fun onReady() {
                val minScale = binding.imageView.minScale
                if (binding.imageView.maxScale < minScale) {
                    binding.imageView.maxScale = minScale
                    binding.maskImageView.maxScale = minScale
                    binding.imageView.resetScaleAndCenter()
                    binding.maskImageView.resetScaleAndCenter()
                }
            }

        })

        // The slider is offset from the brush width by 5: a stroke width of 20 starts it at 15,
        // and any fraction is dropped.
        binding.sizeSeekBar.progress = (binding.maskImageView.strokeWidth - 5f).toInt()
        binding.sizeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            private fun dp2px(dp: Float): Float {
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress 0 gives the smallest brush, 5. For example, progress 15 gives a stroke
                // width of 20 and a 20dp preview circle, which is 40px square with radius 20px at
                // density 2.
                val brushSize = 5f + progress
                val brushSizePresentViewSize = dp2px(brushSize)
                binding.maskImageView.strokeWidth = brushSize
                val layoutParams = binding.strokeSizePresentView.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.height = brushSizePresentViewSize.toInt()
                layoutParams.width = layoutParams.height
                binding.strokeSizePresentView.layoutParams = layoutParams
                binding.strokeSizePresentView.setRadius(brushSizePresentViewSize / 2)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                binding.strokeSizePresentView.visibility = View.VISIBLE
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                binding.strokeSizePresentView.visibility = View.GONE
            }

        })
        binding.undoButton.setOnClickListener {
            binding.maskImageView.undo()
        }
        binding.redoButton.setOnClickListener {
            binding.maskImageView.redo()
        }
        // Both start disabled and are re-enabled only by the mask view's undo/redo notifications
        // below.
        binding.undoButton.isEnabled = false
        binding.redoButton.isEnabled = false
        binding.maskImageView.addUndoRedoNotification(object : UndoRedoManager.UndoRedoNotification {
            override fun beforeUndoRedoExecuted() {
            }

            override fun undoRedoQueueChanged() {
                binding.undoButton.isEnabled = binding.maskImageView.hasUndo()
                binding.redoButton.isEnabled = binding.maskImageView.hasRedo()
                // OK is enabled only while isMaskEmpty reports false for the current mask.
                binding.okButton.isEnabled = !binding.maskImageView.isMaskEmpty(true)
            }

            override fun afterUndoRedoExecuted() {
                binding.okButton.isEnabled = !binding.maskImageView.isMaskEmpty(false)
            }
        })
        // OK, the slider and zoom stay disabled until the source has loaded and the mask view has
        // its bitmaps.
        binding.okButton.isEnabled = false
        binding.okButton.setOnClickListener {
            doApplyCutout()
        }
        binding.backButton.setOnClickListener {
            activity?.onBackPressed()
        }
        binding.sizeSeekBar.isEnabled = false
        binding.imageView.setZoomEnabled(false)
        lifecycleScope.launch {
            // Decoding and resizing run on the IO dispatcher; the rest of this block resumes on
            // the main thread, where it touches views.
            val resizedSourceDeferred = lifecycleScope.async {
                withContext(Dispatchers.IO) {
                    createResizedSource()
                }
            }
            val resizedSourceBitmap = resizedSourceDeferred.await()
            // A null decode leaves the screen in its loading state, with tools, slider and OK
            // disabled.
            resizedSourceBitmap?.let {
                this@CutoutFragment.resizedSourceBitmap = it
                val imageSource = ImageSource.bitmap(it)
                binding.imageView.setImage(imageSource)
                binding.imageView.animate().alpha(1f).start()
                binding.placeHolderImageView.animate().alpha(0f).start()
                binding.progressBar.animate().alpha(0f).start()
                // The default mask is a blank bitmap with the source's size and config.
                var maskBitmap: Bitmap? = Bitmap.createBitmap(it.width, it.height, it.config)
                // Different paths mean the pip file is an earlier cutout of this source, so the
                // mask is rebuilt from its transparency instead. Two null paths count as equal.
                if (!sourcePath.equals(pipFilePath)) {
                    maskBitmap?.recycle()
                    maskBitmap = pipFilePath?.let { path -> createMaskFromCutoutResult(path, it) }
                }
                binding.maskImageView.setMaskImage(maskBitmap)
                binding.maskImageView.setSourceBitmap(it)
                binding.maskImageView.visibility = View.VISIBLE
                binding.maskImageView.setMaskMode(MaskDrawingSubsamplingScaleImageView.MaskMode.DRAW)
                binding.imageView.setZoomEnabled(true)
                binding.okButton.isEnabled = !binding.maskImageView.isMaskEmpty(false)
                binding.sizeSeekBar.isEnabled = true
                // Tools become usable only now, once both views hold the source bitmap.
                cutoutToolViewModel.enableAll()
            }
        }
    }

    private fun doApplyCutout() {
        // An activity implementing Listener receives the bitmap directly, and nothing is written
        // to disk.
        val listener = activity as? Listener
        if (listener != null) {
            listener.onCutoutComplete(this, binding.maskImageView.applyCutout())
            activity?.onBackPressed()
            return
        }
        // If the save fails, the screen stays open.
        if (saveToProjectCutoutFolder(binding.maskImageView.applyCutout())) {
            activity?.let {
                it.onBackPressed()
            }
        }
    }

    /**
     * Writes the cutout as a PNG into "<project>/cutout" and, only on success, adds it as a pip
     * clip through PipClipController. The bitmap is recycled whether or not saving succeeded, so
     * callers must not reuse it.
     */
    private fun saveToProjectCutoutFolder(cutoutBitmap: Bitmap): Boolean {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        val simpleDateFormat = SimpleDateFormat("yyMMdd-HHmmss", Locale.US)
        val timestamp = simpleDateFormat.format(Date())
        val cutoutFile = File(sourcePath ?: "")
        var newCutoutFileName = cutoutFile.nameWithoutExtension
        // Strips an earlier "-cutout-" suffix so repeated cutouts do not stack suffixes. For
        // example, beach-cutout-<old stamp> becomes beach and then beach-cutout-<new stamp>.png,
        // while a plain name like beach is kept whole.
        val endNameIndex = newCutoutFileName.lastIndexOf("-cutout-")
        if (endNameIndex > -1) {
            newCutoutFileName = newCutoutFileName.substring(0, endNameIndex)
        }
        newCutoutFileName += "-cutout-$timestamp.png"
        val projectManager = ProjectManager.instance
        // With no scene provider, the project item passed is null.
        val projectPath =
            projectManager.getProjectPath(sceneProvider?.sceneEditor?.projectItem ?: null)
        val cutoutPath = "$projectPath${File.separator}cutout"
        val newCutoutFile = File("$cutoutPath${File.separator}$newCutoutFileName")
        // The folder is created before the stream opens, because FileOutputStream fails when the
        // parent directory is missing.
        FileUtils.ensureDirectory(File(cutoutPath))
        val saveUri = Uri.fromFile(newCutoutFile)
        // compress reports whether writing succeeded, and use closes the stream either way.
        val isSaveSuccess = FileOutputStream(newCutoutFile).use { fos ->
            cutoutBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        }
        if (isSaveSuccess) {
            val sourceInfo = SourceInfo()
            sourceInfo.isPhoto = true
            sourceInfo.setUri(saveUri)
            sourceInfo.path = FilePathResolver.getPath(context, saveUri)
            sourceInfo.loadMetadata()
            // The saved file is passed on as a photo SourceInfo inside an Intent, together with
            // the scene and activity providers held by this fragment.
            PipClipController(
                1501,
                Intent().putExtra("com.torletro.vad.CLIP_SOURCE_INFO", sourceInfo as Serializable),
                sceneProvider,
                activityProvider
            ).run()
        }
        cutoutBitmap.recycle()
        return isSaveSuccess
    }

    fun createResizedSource(): Bitmap? {
        // Decodes at full size first. Rotation and scaling follow, and each step frees the
        // previous bitmap only when it returned a new object.
        var decodedBitmap = BitmapFactory.decodeFile(sourcePath)
        sourcePath?.let {
            // The rotation angle comes from the file's EXIF orientation tag, which defaults to
            // normal when absent.
            val degrees = BitmapUtils2.exifToDegrees(
                ExifInterface(it).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )
            )
            if (degrees != 0) {
                val rotatedBitmap = BitmapUtils2.rotate(degrees, decodedBitmap)
                if (decodedBitmap != rotatedBitmap) {
                    decodedBitmap.recycle()
                    decodedBitmap = rotatedBitmap
                }
            }
        }
        // Bounded by 1080 by 1080. This is the only copy kept, and any mask rebuilt from a cutout
        // file is made at its size.
        val resizedBitmap = BitmapUtils2.scaleToFit(1080, 1080, decodedBitmap)
        if (decodedBitmap != resizedBitmap) {
            decodedBitmap.recycle()
        }
        return resizedBitmap
    }

    /**
     * Rebuilds an editable mask from a saved cutout at the size of the resized source. The result
     * is solid red wherever the cutout is opaque and transparent wherever it is clear.
     */
    fun createMaskFromCutoutResult(pipFilePath: String, sourceBitmap: Bitmap): Bitmap {
        val pipBitmap = BitmapFactory.decodeFile(pipFilePath)
        val redLayerBitmap = Bitmap.createBitmap(
            sourceBitmap.width,
            sourceBitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val redLayerCanvas = Canvas(redLayerBitmap)
        redLayerCanvas.drawColor(Color.RED)
        val cutoutMaskBitmap = Bitmap.createBitmap(
            sourceBitmap.width,
            sourceBitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val mCanvas = Canvas(cutoutMaskBitmap)
        // The solid red layer becomes the destination of the blend below.
        mCanvas.drawBitmap(redLayerBitmap, 0f, 0f, Paint())
        val modePaint = Paint()
        // DST_IN keeps the destination scaled by the source alpha, so each red pixel takes the
        // cutout's alpha at the same position, drawn from the top-left corner.
        modePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        mCanvas.drawBitmap(pipBitmap, 0f, 0f, modePaint)
        // Both temporary bitmaps are freed; only the mask bitmap goes back to the caller.
        redLayerBitmap.recycle()
        pipBitmap.recycle()
        return cutoutMaskBitmap
    }

    fun getActivityProvider(): ToolListenerActivityProvider<Any>? {
        return activityProvider
    }

    fun getSceneProvider(): ToolListenerSceneProvider? {
        return sceneProvider
    }

    /**
     * The providers are held until onDestroy and are used when a saved cutout becomes a clip.
     */
    fun setActivityProvider(activityProvider: ToolListenerActivityProvider<Any>?) {
        this.activityProvider = activityProvider
    }

    fun setSceneProvider(sceneProvider: ToolListenerSceneProvider?) {
        this.sceneProvider = sceneProvider
    }

    @Suppress("UNUSED")
    private fun createSalientObjectMask(sourceBitmap: Bitmap): SalientObject.MeasureData {
        val salientObject = SalientObject()
        return salientObject.getMaskMeasureData(sourceBitmap)
    }
}
