/*
 * Shows a photo from a file path on which the user paints a mask, and fetches the model contents
 * it needs. newInstance packs the arguments, onCreate reads them back, onCreateView inflates the
 * binding, and onViewCreated wires listeners built around this fragment. Off the main thread,
 * onViewCreated decodes the photo, corrects its EXIF rotation and scales it to fit 1080×1080
 * before showing it with a blank mask of equal size. ModelDownloadListener shares this fragment's
 * progressDialog, binding, versionKey and modelDir, and unzips into the same folder that
 * hasModelFile checks.
 */
package aimodel

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.lifecycleScope
import app.background.BitmapUtils2
import app.billing.GoogleBillingWrapper
import app.binding.ImagePreviewBinding
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.videoaddesigner.toolfragment.styletool.StyleProgressDialog
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerActivityProvider
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider
import com.torletro.videoaddesigner.ui.widget.ConfirmFeatureType
import com.torletro.videoaddesigner.ui.widget.MaskDrawingSubsamplingScaleImageView
import com.torletro.videoaddesigner.ui.widget.TryForFreeConfirmDialogFragment
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import com.davemorrissey.labs.subscaleview.ImageSource
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ObjectRemovalFragment() : ViewDestroyingFragment() {
    private val tag = ObjectRemovalFragment::class.java.simpleName

    // AI model
    private val modelName = "ObjectRemovalModel"
    private val modelFileName = "inpaint.clalite"
    /**
     * Preferences key under which ModelDownloadListener records the model version once a download
     * finishes.
     */
    val versionKey = "object_removal_version"
    val langKey = "lang"
    val contentVersionKey = "contentVer"
    val guidKey = "guid"
    val version = "1.0"
    val modelId = "phdm_aimodel_ImgInpaint_6412"

    companion object {
        /**
         * The bundle keys written here must match the ones onCreate reads; roi and the file path
         * may be null.
         */
        fun newInstance(
            filePath: String,
            isFlipH: Boolean,
            isFlipV: Boolean,
            isScene: Boolean,
            selectedPipGuid: String?,
            roi: FloatArray,
        ): ObjectRemovalFragment {
            return ObjectRemovalFragment().apply {
                arguments = Bundle().apply {
                    putString("pipFilePath", filePath)
                    putBoolean("isFlipH", isFlipH)
                    putBoolean("isFlipV", isFlipV)
                    putBoolean("isScene", isScene)
                    putString("styleGuid", selectedPipGuid)
                    putFloatArray("roi", roi)
                }
            }
        }
    }

    /**
     * Builds <base storage>/ObjectRemovalModel/inpaint.clalite and checks that it exists. That is
     * a file inside modelDir, so an unzip that produces this file makes the check true.
     */
    fun hasModelFile(): Boolean {
        val file = File(
            App.getBaseStorageDir() + File.separator + modelName + File.separator + modelFileName
        )
        return file.exists()
    }

    /** The folder the model zip unpacks into; [hasModelFile] looks for the model file there. */
    val modelDir: File
        get() = File(App.getBaseStorageDir() + File.separator + modelName)

    override fun releaseResources() {
    }

    /**
     * Public so that ModelDownloadListener can update its progress and dismiss it.
     */
    val progressDialog = StyleProgressDialog()
    var filePath: String? = null
    var sceneProvider: ToolListenerSceneProvider? = null
    var activityProvider: ToolListenerActivityProvider<*>? = null
    var isScene: Boolean = false
    var roi: FloatArray? = null

    /**
     * Set in onCreateView, so it must not be touched before the view exists; the download listener
     * also posts to its root.
     */
    lateinit var binding: ImagePreviewBinding
    /**
     * Holds the decoded and scaled photo so that onDestroy can recycle it.
     */
    private var bitmap: Bitmap? = null
    private var isFlipH: Boolean = false
    private var isFlipV: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When there are no arguments, every field keeps its default: null or false.
        arguments?.let {
            filePath = it.getString("pipFilePath")
            isFlipH = it.getBoolean("isFlipH")
            isFlipV = it.getBoolean("isFlipV")
            isScene = it.getBoolean("isScene")
            it.getString("styleGuid")
            roi = it.getFloatArray("roi")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ImagePreviewBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Recycling here frees the photo's pixels; the references to the providers are dropped so
        // that they are not kept past destroy.
        bitmap?.recycle()
        sceneProvider = null
        activityProvider = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.drawingView.setBirdViewDelegate(BirdViewBridge(this))

        progressDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
            }
        })
        binding.drawingView.setOnStateChangedListener(StateChangeListener(this))
        binding.photoView.setOnImageEventListener(ImageEventListener(this))
        // The seek bar is offset by 5 from the stroke width, so a stroke width of 20 gives
        // progress 15.
        binding.seekBar.progress = (binding.drawingView.strokeWidth - 5f).toInt()
        binding.seekBar.setOnSeekBarChangeListener(SeekBarListener(this))
        binding.thumbnailImage.setOnClickListener(EditorClickListener(this, 0))
        binding.badgeImage.setOnClickListener(EditorClickListener(this, 1))
        // Both views start disabled; nothing in this method enables them.
        binding.thumbnailImage.isEnabled = false
        binding.badgeImage.isEnabled = false
        binding.drawingView.addUndoRedoNotification(UndoRedoListener(this))
        binding.overlayImage.setOnClickListener(EditorClickListener(this, 2))

        binding.imageFirst.setOnClickListener(EditorClickListener(this, 3))

        // Brush size and zoom stay off until the photo has loaded; both are turned on at the end
        // of the loading coroutine.
        binding.seekBar.isEnabled = false
        binding.photoView?.setZoomEnabled(false)


        // A negative scale mirrors a view. The photo, mask and second image get the same flips so
        // that what is drawn stays aligned with the picture.
        binding.photoView.scaleX = if (isFlipH) -1f else 1f
        binding.photoView.scaleY = if (isFlipV) -1f else 1f
        binding.drawingView.scaleX = if (isFlipH) -1f else 1f
        binding.drawingView.scaleY = if (isFlipV) -1f else 1f
        binding.imageSecond.scaleX = if (isFlipH) -1f else 1f
        binding.imageSecond.scaleY = if (isFlipV) -1f else 1f

        // Any failure while decoding or scaling is passed to this handler, which hides the spinner
        // and shows a message; the photo view stays hidden and the seek bar stays disabled.
        lifecycleScope.launch(object :
            CoroutineExceptionHandler {
            // The key must be CoroutineExceptionHandler.Key so that the coroutine context treats
            // this element as its exception handler.
            override val key: CoroutineContext.Key<*> = CoroutineExceptionHandler.Key

            override fun handleException(
                context: CoroutineContext,
                exception: Throwable
            ) {
                binding.progressBar.animate().alpha(0f).start()
                this@ObjectRemovalFragment.context?.let {
                    Toast.makeText(it, R.string.multi_click_listener_view_text, Toast.LENGTH_LONG).show()
                }
            }
        }) {
            // The async block is awaited at once, so decoding runs on IO while this coroutine
            // waits. A failure inside it fails the parent launch and reaches the handler above.
            val bitmap = async {
                withContext(Dispatchers.IO) {
                    var decodeBitmap = BitmapFactory.decodeFile(filePath)
                    // A null result, from a null path or an undecodable file, throws
                    // IllegalStateException, which ends up in the handler.
                    checkNotNull(decodeBitmap) { "Unable to decode image" }
                    filePath?.let {
                        // A missing orientation tag counts as ORIENTATION_NORMAL; rotation happens
                        // only when the converted degrees are non-zero.
                        val orientation = ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                        val rotation = BitmapUtils2.exifToDegrees(orientation)
                        if (rotation != 0) {
                            val rotated = BitmapUtils2.rotate(rotation, decodeBitmap)
                            // The old bitmap is recycled only when rotate returned a different
                            // object, so the bitmap still in use is never recycled.
                            if (decodeBitmap != rotated) {
                                decodeBitmap.recycle()
                                decodeBitmap = rotated
                            }
                        }
                    }
                    val resizedBitmap = BitmapUtils2.scaleToFit(1080, 1080, decodeBitmap)
                    // The same rule applies to scaling: the pre-scale bitmap is freed only if
                    // scaleToFit returned a new one.
                    if (decodeBitmap != resizedBitmap) {
                        decodeBitmap.recycle()
                    }
                    resizedBitmap
                }
            }.await()
            bitmap?.let {
                this@ObjectRemovalFragment.bitmap = it
                val imageSource = ImageSource.bitmap(it)
                binding.photoView.setImage(imageSource)

                binding.photoView.animate().alpha(1f).start()
                binding.controlImage.animate().alpha(0f).start()
                binding.progressBar.animate().alpha(0f).start()


                // The mask matches the photo's width and height, so mask pixels line up one-to-one
                // with photo pixels. ARGB_8888 is used when the photo's config is null.
                val maskBitmap =
                    Bitmap.createBitmap(it.width, it.height, it.config ?: Bitmap.Config.ARGB_8888)
                binding.drawingView.setMaskImage(maskBitmap)
                binding.drawingView.setSourceBitmap(it)

                binding.drawingView.setVisibility(View.VISIBLE)

                // Drawing mode and zoom are enabled only after the mask and source bitmap are set.
                binding.drawingView.setMaskMode(MaskDrawingSubsamplingScaleImageView.MaskMode.DRAW)
                binding.photoView.setZoomEnabled(true)
                binding.seekBar.isEnabled = true
            }
        }

        // Runs on IO alongside the decoding, inside lifecycleScope, so it is cancelled when the
        // fragment's lifecycle ends.
        lifecycleScope.launch(Dispatchers.IO) {
            this@ObjectRemovalFragment.loadContentsFromServer()
        }
        TryForFreeConfirmDialogFragment.createInstance(ConfirmFeatureType.OBJECT_REMOVAL)
            .apply {
                // show can throw IllegalStateException; in that case the dialog is added through a
                // transaction committed with commitAllowingStateLoss.
                try {
                    fragmentManager?.run {
                        this@apply.show(
                            this,
                            TryForFreeConfirmDialogFragment::class.java.simpleName
                        )
                    }
                } catch (e: IllegalStateException) {
                    fragmentManager?.run {
                        beginTransaction()
                            .add(
                                this@apply,
                                TryForFreeConfirmDialogFragment::class.java.simpleName
                            )
                            .commitAllowingStateLoss()
                    }
                }
            }

        // When the billing-based ready check fails, editing is turned off in the host. The safe
        // cast means hosts other than VADEditActivity are left unchanged.
        if (!App.getInstance()
                .checkAppReady(GoogleBillingWrapper.getInstance(App.getInstance()))
        ) {
            (requireActivity() as? VADEditActivity)?.setEditEnabled(false)
        }

    }
}
