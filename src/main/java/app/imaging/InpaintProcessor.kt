/*
 * Fills masked regions of a bitmap by running a native image-inpaint model. The source is brought
 * to ARGB_8888, the mask to an ALPHA_8 bitmap of the source's size, and an empty ARGB_8888 result
 * bitmap is allocated. All three are attached as CImageBuffers and passed to the shared
 * ClairObject through SetSource, SetMaskSource and then Apply. initialize must run first to create
 * that object and switch it into inpaint mode, and release calls UnInit on it. Each failure
 * returns MeasureData(-1, null) after releasePair detaches the buffers attached so far.
 */
package app.imaging

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.util.Log
import com.torletro.videoaddesigner.jniproxy.CImageBuffer
import com.torletro.videoaddesigner.jniproxy.ClairObject
import com.torletro.videoaddesigner.jniproxy.CommonJNI

class InpaintProcessor(
    private val mNativeLibraryDir: String = ""
) {
    private var clairObject: ClairObject? = null

    /**
     * The timer starts before any conversion, so the mask's luminance and scaling work counts
     * toward the reported time.
     */
    fun applyImageInpaint(
        sourceBitmap: Bitmap,
        maskBitmap: Bitmap,
        pathModel: String
    ): MeasureData {

        var measureData: MeasureData
        var startTime = System.currentTimeMillis()

        val workingWidth = sourceBitmap.width
        val workingHeight = sourceBitmap.height

        // Any non-ARGB_8888 source is copied immutably. A null copy throws through the !!.
        val workingBitmap: Bitmap = if (sourceBitmap.config != Bitmap.Config.ARGB_8888) {
            sourceBitmap.copy(Bitmap.Config.ARGB_8888, false)!!
        } else {
            sourceBitmap
        }
        val sourcePair = CImageBuffer()
        var imageAttached =
            CommonJNI.CImageBuffer_AttachAndroidBitmap(sourcePair.nativePointer, sourcePair, workingBitmap)
        if (!imageAttached) {
            Log.e(TAG, "applyImageInpaint, failed to attach inputBitmap")
            return MeasureData(-1, null)
        }

        // Shadowing the parameter lets the normalized mask replace it locally while the caller's
        // bitmap stays untouched.
        var maskBitmap = maskBitmap
        // This branch is entered when either the format or the size differs. For example, an
        // ALPHA_8 mask of 400x300 with an 800x600 source skips the conversion and is only scaled.
        if (maskBitmap.config != Bitmap.Config.ALPHA_8 ||
            maskBitmap.width != workingBitmap.width ||
            maskBitmap.height != workingBitmap.height

        ) {
            var newWidth = workingBitmap.width
            var newHeight = workingBitmap.height
            if (maskBitmap.config != Bitmap.Config.ALPHA_8) {
                // convert the mask to a single-channel luminance bitmap

                val mask = maskBitmap
                // The filter only takes effect while drawing, so the mask is first drawn into an
                // ARGB_8888 bitmap of its own size.
                val processedBitmap = Bitmap.createBitmap(
                    mask.width,
                    mask.height,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(processedBitmap)
                val paint = Paint().apply {
                    // These are the BT.601 luma weights. The alpha row gets luminance too, so the
                    // later ALPHA_8 copy keeps brightness as alpha. For opaque pixels, white gives
                    // 255, black gives 0 and pure red gives about 76.
                    colorFilter = ColorMatrixColorFilter(
                        ColorMatrix(
                            floatArrayOf(
                                0.299f, 0.587f, 0.114f, 0f, 0f,  // R = luminance
                                0.299f, 0.587f, 0.114f, 0f, 0f,  // G = luminance
                                0.299f, 0.587f, 0.114f, 0f, 0f,  // B = luminance
                                0.299f, 0.587f, 0.114f, 0f, 0f  // A = luminance
                            )
                        )
                    )
                }

                canvas.apply {
                    // DENSITY_NONE stops drawBitmap from rescaling the mask by density, keeping it
                    // pixel for pixel.
                    density = Bitmap.DENSITY_NONE
                    drawBitmap(mask, 0f, 0f, paint)
                }

                maskBitmap = processedBitmap.copy(Bitmap.Config.ALPHA_8, false)!!
            }
            // Scaling runs after conversion, with filtering on, so scaled mask edges get
            // in-between alpha values.
            if (maskBitmap.width != newWidth || maskBitmap.height != newHeight) {
                maskBitmap = Bitmap.createScaledBitmap(maskBitmap, newWidth, newHeight, true)!!
            }
        }

        val maskPair = CImageBuffer()
        imageAttached =
            CommonJNI.CImageBuffer_AttachAndroidBitmap(maskPair.nativePointer, maskPair, maskBitmap)

        // Only sourcePair is attached at this point, so it is the only buffer released.
        if (!imageAttached) {
            Log.e(TAG, "applyImageInpaint, failed to attach maskBitmap")
            releasePair(sourcePair)
            return MeasureData(-1, null)
        }

        val resultBitmap =
            Bitmap.createBitmap(
                workingWidth,
                workingHeight,
                Bitmap.Config.ARGB_8888
            )
        val resultPair = CImageBuffer()
        imageAttached =
            CommonJNI.CImageBuffer_AttachAndroidBitmap(resultPair.nativePointer, resultPair, resultBitmap)
        if (!imageAttached) {
            Log.e(TAG, "applyImageInpaint, failed to attach resultBitmap")
            releasePair(sourcePair)
            releasePair(maskPair)
            return MeasureData(-1, null)
        }

        clairObject!!.SetSource(
            sourcePair,
            workingWidth,
            workingHeight,
            false
        )
        // Passing the working dimensions for the mask is valid because the mask was scaled to the
        // source size above.
        clairObject!!.SetMaskSource(maskPair, workingWidth, workingHeight)

        val result = clairObject!!.Apply(
            resultPair,
            workingWidth,
            workingHeight,
            pathModel
        )

        // All three buffers are attached at this point, so all are released before returning -1.
        if (result != 0) {
            Log.e(TAG, "applyImageInpaint, failed to apply: $result")
            releasePair(sourcePair)
            releasePair(maskPair)
            releasePair(resultPair)
            return MeasureData(-1, null)
        }
        // On success the attached buffers are detached and released here.
        CommonJNI.CImageBuffer_DetachAndroidBitmap(sourcePair.nativePointer, sourcePair)
        sourcePair.finalize()

        CommonJNI.CImageBuffer_DetachAndroidBitmap(maskPair.nativePointer, maskPair)
        maskPair.finalize()

        CommonJNI.CImageBuffer_DetachAndroidBitmap(resultPair.nativePointer, resultPair)
        resultPair.finalize()

        measureData = MeasureData(
            System.currentTimeMillis() - startTime,
            resultBitmap
        )

        return measureData
    }


    /**
     * This throws if initialize never ran, since clairObject is still null.
     */
    fun release() {
        clairObject!!.UnInit()
    }

    /**
     * Detaching before finalizing matches the order used on the success path.
     */
    private fun releasePair(pair: CImageBuffer) {
        CommonJNI.CImageBuffer_DetachAndroidBitmap(pair.nativePointer, pair)
        pair.finalize()
    }


    data class MeasureData(
        val time: Long,
        val bitmap: Bitmap?
    )

    /**
     * initialize must precede applyImageInpaint and release, which both dereference clairObject
     * with !!.
     */
    fun initialize() {
        clairObject = ClairObject(mNativeLibraryDir)
        clairObject!!.InitImageInpaint()
    }

    companion object {
        private const val TAG = "AnimeFace"
    }
}
