/*
 * Turns a finished mask stroke into an inpainting run and keeps each result in a numbered cache
 * file for undo and redo. A touch release sets the applying flag and asks birdViewDelegate to
 * apply removal. runInpaint then works on the IO dispatcher, saves the result bitmap, hands it
 * back through birdViewDelegate and clears the flag. Detaching cancels running work, clears the
 * flag and recycles the mask.
 */
package com.torletro.videoaddesigner.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.MotionEvent
import com.torletro.videoaddesigner.App
import app.imaging.InpaintProcessor
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * MaskDrawingSubsamplingScaleImageView: user draws on image sub-resolution layer, this will be converted into mask to matching real image. Feature of this class:
 *  - Support undo/redo for multiple step.
 */
class RemovalMaskDrawingSubsamplingScaleImageView(context: Context?, attr: AttributeSet?)
    : MaskDrawingSubsamplingScaleImageView(context, attr) {

    var maskBitmap: Bitmap? = null
    private val scope = MainScope()

    /**
     * Grows by one for each saved bitmap and names the cache files, so the first result is file 0,
     * the next is file 1, and so on per view instance.
     */
    private var fileCounter = 0

    companion object {
        /** Read from Java (RemovalMaskUndoCommand) only to load this class; the value is not used. */
        const val REMOVAL_TYPE = 0

        @JvmStatic
        fun saveBitmapToCache(view: RemovalMaskDrawingSubsamplingScaleImageView, bitmap: Bitmap):
                String {
            val cacheDirPath = App.instance.applicationContext.cacheDir.absolutePath +
                    "${File.separator}undo_redo_removal_cache"
            val cacheDir = File(cacheDirPath)
            if (!cacheDir.exists()) {
                cacheDir.mkdir()
            }

            // The path is returned at once while the PNG write runs in a separate coroutine, so
            // the file may not exist yet when undoRemovalItem is first read.
            val undoRemovalItem = "$cacheDirPath${File.separator}${view.fileCounter++}"
            view.scope.launch {
                FileOutputStream(undoRemovalItem).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                }
            }
            return undoRemovalItem
        }
    }
    val undoHistory = InpaintProcessor()

    private val applying = AtomicBoolean(false)

    val modelPath =
        "${App.getBaseStorageDir()}${File.separator}ObjectRemovalModel${File.separator}inpaint.cla"

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scope.coroutineContext.cancelChildren()
        applying.set(false)
        if (maskBitmap?.isRecycled == false) {
            maskBitmap?.recycle()
        }
    }

    override fun runInpaint() {
        scope.launch(Dispatchers.IO) {
            // The model is loaded only when the native side reports none, which avoids reloading
            // the model file on every run.
            if (!ObjectRemovalCore.isModelInitInJNI()) {
                ObjectRemovalCore.init(modelPath)
            }
            // With no mask bitmap nothing is applied, yet applying is still cleared below, so the
            // next touch release can start a new run.
            maskBitmap?.let {
                val memoryBlock = ObjectRemovalCore.applyInpaintMask()
                val resultBitmap = memoryBlock.bitmap
                if (resultBitmap != null) {
                    ObjectRemovalCore.undoRemovalItem =
                        saveBitmapToCache(
                            this@RemovalMaskDrawingSubsamplingScaleImageView,
                            resultBitmap
                        )
                    // release the applied mask
                    if (maskBitmap?.isRecycled == false) {
                        maskBitmap?.recycle()
                    }
                    birdViewDelegate?.doneProcess(resultBitmap)
                }
            }
            applying.set(false)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            // While a run is in progress, a release returns false without reaching the superclass,
            // so no second removal starts.
            if (applying.get()) return false
            applying.set(true)
            birdViewDelegate?.applyRemoval(true)

        }
        return super.onTouchEvent(event)
    }
}
