/*
 * Shows a translucent progress dialog that starts one enhance run on the view model for the file
 * at the given path and passes the resulting image file to a listener. Arguments written by
 * newInstance are read back in onCreate. The first onStart checks connectivity, sets observers for
 * result, progress and failure, and then calls the view model. A result posts a fragment result on
 * the activity's fragment manager, and the listener this dialog registers there dismisses it; a
 * failure shows a message dialog and dismisses. The companion also holds two stand-alone helpers,
 * one turning a bitmap's alpha into a white-on-black mask and one copying a file.
 */
package com.torletro.videoaddesigner.elmeto.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.binding.CardButtonBinding
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.ui.widget.BaseDismissableDialogFragment
import com.torletro.videoaddesigner.ui.widget.MessageDialogFragment
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import app.log.LogHelper
import app.elmeto.ElmeToViewModel

class ElmeToProgressDialogFragment : BaseDismissableDialogFragment() {

    private val simpleName: String = ElmeToProgressDialogFragment::class.java.simpleName

    /**
     * Set by the caller to receive the result file; when null, the result only dismisses the
     * dialog.
     */
    var listener: ElmeToProgressDialogListener? = null

    private val viewModel: ElmeToViewModel by viewModels()

    /**
     * Filled from arguments in onCreate; the run in onStart begins only when this and pipFilePath
     * are both non-null.
     */
    private var enhanceFolder: String? = null
    private var isImageCutout = false
    private var pipFilePath: String? = null

    /**
     * Null until onCreateView; every use goes through safe calls, so updates made before the view
     * exists are skipped.
     */
    private var binding: CardButtonBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)

        // These keys must match the ones newInstance writes, including the lower-case
        // "pipfilePath".
        arguments?.let {
            enhanceFolder = it.getString("enhanceFolder")
            isImageCutout = it.getBoolean("isImageCutout")
            pipFilePath = it.getString("pipfilePath")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.attributes?.windowAnimations = 2131820866
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CardButtonBinding.inflate(inflater)

        // Closes the dialog without calling cancel on the view model.
        binding?.secondaryButton?.setOnClickListener{
            dismiss()
        }
        // Cancels the run on the view model first, then closes the dialog.
        binding?.actionButton?.setOnClickListener {
            viewModel.cancel()
            dismiss()
        }

        return binding?.rootLayout
    }

    private val isPending = AtomicBoolean(false)

    private var hasStarted = false

    override fun onStart() {
        super.onStart()

        // onStart runs again each time the dialog comes back to the foreground; this flag makes
        // the check and the enhance call happen once per instance.
        if (hasStarted) return
        hasStarted = true

        // Resets the label and bar to 0% before any progress arrives.
        updateProgress(0)

        if (isPending.get()) {
            val binding = binding
            if (binding == null) {
                isPending.set(true)
            } else {
                binding.titleText?.text = null
                binding.subtitleText?.visibility = View.INVISIBLE
                binding.loadingBar?.visibility = View.INVISIBLE
                binding.cardView?.visibility = View.VISIBLE
            }
            isPending.set(false)
        }

        // Without a connection the message is shown and the dialog dismissed without making
        // the enhance call below.
        if (!App.hasInternetConnection()) {
            val activity = requireActivity()
            MessageDialogFragment().apply {
                message = activity.getString(2131756971)
            }.show(activity.supportFragmentManager, MessageDialogFragment::class.java.simpleName)
            dismiss()
            return
        }

        viewModel.isBusy = isImageCutout
        // Needs an attached activity and both paths; otherwise the problem is logged and the
        // dialog closes.
        if (activity != null && enhanceFolder != null && pipFilePath != null) {
            val viewModel = viewModel
            val activity = requireActivity()
            // The folder argument becomes the view model's upload path before the enhance call
            // below.
            viewModel.uploadPath = enhanceFolder!!

            // set result observer
            viewModel.result.observe(this) {
                // Looks for a PNG named after the emitted value first. If it is missing, the JPG
                // path is used whether or not that file exists. For example, a value of 3 gives
                // enhanceResult_3.png, or else enhanceResult_3.jpg.
                var snapshotFile = File(viewModel.enhanceFolder(), "enhanceResult_$it.png")
                if (!snapshotFile.exists()) {
                    snapshotFile = File(viewModel.enhanceFolder(), "enhanceResult_$it.jpg")
                }

                // An empty bundle is posted under this class's simple name. It only serves as the
                // signal that the listener registered below turns into a dismiss.
                lifecycleScope.launch {
                    activity.supportFragmentManager.setFragmentResult(simpleName, bundleOf())
                }

                listener?.onComplete(snapshotFile)
            }

            // Each emitted value goes straight to the label and the bar.
            viewModel.progress.observe(this) { updateProgress(it) }
            // The result posted above: this progress goes, its photo has come.
            activity.supportFragmentManager.setFragmentResultListener(simpleName, this) { _, _ -> dismiss() }

            // A failed run shows its message in place of the progress.
            viewModel.failure.observe(this) {
                MessageDialogFragment().apply { message = activity.getString(it) }
                    .show(activity.supportFragmentManager, MessageDialogFragment::class.java.simpleName)
                dismiss()
            }

            // call enhance
            val file = File(pipFilePath!!)
            // Called last, once the observers and the dismiss listener are all in place.
            viewModel.callEnhanceApi(file)
        } else {
            LogHelper.error("ElmeTo", "sceneProvider or activityProvider or enhanceFolder or pipFilePath is null")
            dismiss()
        }
    }

    fun updateProgress(progress: Int) {
        // Formats with the default locale, so 42 becomes "42%"; the bar animates to the same
        // value.
        binding?.subtitleText?.text = Locale.getDefault().run { String.format(this, "%d%%", progress) }
        binding?.loadingBar?.setProgress(progress, true)
    }

    /**
     * Fades the icon in while the label and bar fade out, all together over 200 ms.
     */
    fun playFadeAnimation() {
        val animatorSet = AnimatorSet()
        val alphaProgress = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
        // The label animator and the bar animator share this holder.
        val alphaAnimation = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
        val limitationObjectAnimator =
            ObjectAnimator.ofPropertyValuesHolder(binding?.iconImage, alphaProgress)
        val infoObjectAnimator =
            ObjectAnimator.ofPropertyValuesHolder(binding?.subtitleText, alphaAnimation)
        val previewObjectAnimator =
            ObjectAnimator.ofPropertyValuesHolder(binding?.loadingBar, alphaAnimation)

        animatorSet.apply {
            playTogether(limitationObjectAnimator, infoObjectAnimator, previewObjectAnimator)
            duration = 200L
            start()
        }
    }

    companion object {
        /**
         * Builds the dialog with the three values that onCreate reads back under the same keys.
         */
        fun newInstance(enhanceFolder: String,pipFilePath:String,isImageCutout:Boolean)
            = ElmeToProgressDialogFragment().apply {
            arguments= Bundle().apply {
                putString("enhanceFolder",enhanceFolder)
                putString("pipfilePath",pipFilePath)
                putBoolean("isImageCutout",isImageCutout)
            }
        }


        /**
         * Returns a mask the size of the input. DST_IN keeps the white layer only as far as the
         * input is opaque, and DST_OVER then draws black behind it. A fully opaque pixel ends
         * white, a fully transparent one ends black, and a half-transparent one ends gray.
         */
        fun maskBitmap(bitmap: Bitmap): Bitmap {
            val width = bitmap.width
            val height = bitmap.height
            val outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(outBitmap)
            canvas.drawColor(Color.WHITE)

            // Fully opaque black layer for the area outside the image
            val outlineMask = Bitmap.createBitmap(bitmap.width, bitmap.height,Bitmap.Config.ARGB_8888)
            val maskCanvas = Canvas(outlineMask)
            maskCanvas.drawColor(Color.BLACK)


            // Keep the white only where the image is opaque
            var paint = Paint()
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            canvas.drawBitmap(bitmap, 0f, 0f, paint)

            // Fill the remaining transparent area with the black layer underneath
            paint = Paint()
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
            canvas.drawBitmap(outlineMask, 0f, 0f, paint)
            // Frees the temporary black layer; only outBitmap is returned, and the input bitmap is
            // only read.
            outlineMask.recycle()
            return outBitmap
        }

        /**
         * Creates any missing parent folders of dst, then copies src in 8 KB chunks. An
         * IOException is printed and not rethrown, so the caller gets no signal that the copy
         * failed.
         */
        fun copyFile(src: File?, dst: File?) {
            dst?.parentFile?.run {
                if (!this.exists()) {
                    this.mkdirs()
                }
            }

            try {
                FileOutputStream(dst).use { out ->
                    FileInputStream(src).use { `in` ->
                        // Transfer bytes from in to out
                        val buf = ByteArray(8192)
                        var len: Int
                        // read returns -1 at end of stream; every other count is written as it is,
                        // so a short last chunk is written at its real length.
                        while (`in`.read(buf).also { len = it } != -1) {
                            out.write(buf, 0, len)
                        }
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Implemented by the caller to receive the image file found by the result observer.
     */
    interface ElmeToProgressDialogListener {
        fun onComplete(resultFile: File)
    }
}
