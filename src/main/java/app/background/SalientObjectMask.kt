/*
 * Cuts the main object out of a bitmap with a native segmentation model. segmentSalientObject
 * makes sure the model files are in storage and runs the model to fill an ALPHA_8 mask the size of
 * the source. It returns the mask with the time taken. applyMask then keeps only the source pixels
 * that the mask covers. The native object follows a fixed order: init, set source, apply, uninit.
 * Each image buffer attached to a bitmap is detached and deleted on every path.
 */
package app.background

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.Log
import com.torletro.videoaddesigner.jniproxy.CImageBuffer
import com.torletro.videoaddesigner.jniproxy.ClairObject
import com.torletro.videoaddesigner.jniproxy.CommonJNI
import com.torletro.videoaddesigner.jniproxy.UIClairJNI
import com.torletro.videoaddesigner.App
import app.imaging.ClairSession
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object SalientObjectMask {
    /**
     * Unlike ClairSession.MeasureData, the bitmap here is non-null.
     */
    data class MeasureData(val time: Long, val bitmap: Bitmap)

    private class ModelAssetInstaller private constructor() {
        companion object {
            // Copies the bundled segmentation model files to storage when they are missing there.
            fun copyModelAssets() {
                // mkdir creates only the last directory, so the base storage directory must
                // already exist.
                val destDir = File(App.getBaseStorageDir() + File.separator + "ObjectSegModel")

                if (!destDir.exists()) {
                    destDir.mkdir()
                }
                try {
                    // If the asset listing is null, nothing is copied.
                    val names: Array<String> = App.appResources().assets.list("ObjectSegModel") ?: return
                    for (name in names) {
                        val modelFile = destDir.toString() + File.separator + name
                        // Files already in storage are left as they are, so only missing names are
                        // copied.
                        if (File(modelFile).exists())
                            continue

                        // Both streams are closed by use, and the copy runs through a 1024-byte
                        // buffer.
                        App.appResources().assets.open("ObjectSegModel" + File.separator + name).use { input -> FileOutputStream(modelFile).use { output -> input.copyTo(output, 1024); output.flush() } }
                    }
                } catch (e: IOException) {
                    // An IOException ends the whole loop, so later files are not copied on this
                    // call; it is only logged.
                    e.printStackTrace()
                }
            }
        }

    }

    /** Copies the segmentation model files to storage where they are missing. */
    fun copyModelAssets() = ModelAssetInstaller.copyModelAssets()

    /**
     * The result's alpha is the source alpha times the mask alpha. For example, a 256x256 mask
     * over a 1024x768 source is stretched to 1024x768 first.
     */
    fun applyMask(sourceBitmap: Bitmap, maskBitmap: Bitmap): Bitmap {
        val rect = Rect(0, 0, sourceBitmap.width, sourceBitmap.height)
        val background = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888)

        val alphaMaskBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
        // Drawing into a bitmap of the source's size scales the mask to match it.
        Canvas(alphaMaskBitmap).drawBitmap(maskBitmap, Rect(0, 0, maskBitmap.width, maskBitmap.height), rect, Paint())

        val objectCanvas = Canvas(background)
        objectCanvas.drawBitmap(sourceBitmap, 0f, 0f, Paint())

        val paint = Paint()
        // With DST_IN, the source pixels already drawn are kept in proportion to the mask's alpha:
        // alpha 0 clears a pixel, 255 keeps it, and 128 keeps about half its opacity.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        objectCanvas.drawBitmap(alphaMaskBitmap, 0f, 0f, paint)

        // Only the scaled copy is recycled; the caller still owns maskBitmap.
        alphaMaskBitmap.recycle()

        return background
    }

    fun segmentSalientObject(sourceBitmap: Bitmap): MeasureData {
        // This runs on every call, but it copies only the missing files.
        ModelAssetInstaller.copyModelAssets()

        val clairSession = ClairSession()
        val clairObject = ClairObject(clairSession.nativeLibraryDir)
        clairSession.clairObject = clairObject

        // Initialisation must come before SetSource and Apply; UnInit below runs after every
        // branch.
        UIClairJNI.ClairObject_InitObjectSeg(clairObject.pointer, clairObject)

        // This path matches the directory the installer fills, plus the model's file name.
        val modelFile = listOf(App.getBaseStorageDir(), File.separator, "ObjectSegModel", File.separator, "ObjectSegV3.cla").joinToString("")

        // The timer starts after initialisation, so the measured time covers attaching, setting
        // the source and applying.
        val startTime = System.currentTimeMillis()

        val inputW = sourceBitmap.width
        val inputH = sourceBitmap.height

        val inputImage = CImageBuffer()
        var measureData: ClairSession.MeasureData
        if (!CommonJNI.CImageBuffer_AttachAndroidBitmap(inputImage.nativePointer, inputImage, sourceBitmap)) {
            Log.e("SalientObject", "getSalientObjectMask, failed to attach sourceBitmap")
            inputImage.delete()
            measureData = ClairSession.MeasureData(-1, null)
        } else {
            // Create an ALPHA_8 bitmap
            val maskBitmap = Bitmap.createBitmap(inputW, inputH, Bitmap.Config.ALPHA_8)

            val outputImage = CImageBuffer()
            if (!CommonJNI.CImageBuffer_AttachAndroidBitmap(outputImage.nativePointer, outputImage, maskBitmap)) {
                Log.e("SalientObject", "getSalientObjectMask, failed to attach maskBitmap")
                // Only the input was attached, so only it is detached; the output buffer is just
                // deleted.
                inputImage.detach()
                inputImage.delete()
                outputImage.delete()
                measureData = ClairSession.MeasureData(-1, null)
            } else {
                UIClairJNI.ClairObject_SetSource__SWIG_0(clairObject.pointer, clairObject, inputImage.nativePointer, inputImage, inputW, inputH, false)
                // Apply writes the mask through outputImage into maskBitmap; any result other than
                // 0 counts as failure.
                val applyResult: Int = UIClairJNI.ClairObject_Apply__SWIG_2(clairObject.pointer, clairObject, outputImage.nativePointer, outputImage, inputW, inputH, modelFile)
                if (applyResult != 0) {
                    Log.e("SalientObject", "getSalientObjectMask, failed to apply: $applyResult")
                    inputImage.detach()
                    inputImage.delete()
                    outputImage.detach()
                    outputImage.delete()
                    measureData = ClairSession.MeasureData(-1, null)
                } else {
                    // The image buffers are detached and deleted here, as on the failure paths.
                    inputImage.detach()
                    inputImage.delete()
                    outputImage.detach()
                    outputImage.delete()
                    val finishTime = System.currentTimeMillis()
                    val elapsedMillis = finishTime - startTime
                    measureData = ClairSession.MeasureData(elapsedMillis, maskBitmap)
                }
            }
        }

        // This is reached after each of the three failure branches and after success.
        UIClairJNI.ClairObject_UnInit(clairObject.pointer, clairObject)

        // On the failure branches the bitmap is null, so this throws NullPointerException; a
        // returned value always has a mask.
        return MeasureData(measureData.time, measureData.bitmap!!)
    }

}
