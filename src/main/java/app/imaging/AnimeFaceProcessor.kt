/*
 * Runs a native style model over one bitmap and returns the styled copy with the time taken. The
 * input is brought to ARGB_8888 and wrapped in a CImageBuffer, and an empty result bitmap of the
 * same size is wrapped the same way. Both are handed to the single shared ClairObject through
 * SetSource and then Apply, along with the model path. Each call attaches and detaches its own
 * buffers. The result is MeasureData holding the elapsed milliseconds and the result bitmap, or -1
 * and null if a buffer fails to attach or the native apply fails.
 */
package app.imaging

import android.graphics.Bitmap
import android.util.Log
import com.torletro.videoaddesigner.jniproxy.CImageBuffer
import com.torletro.videoaddesigner.jniproxy.ClairObject
import com.torletro.videoaddesigner.jniproxy.CommonJNI

class AnimeFaceProcessor(
    private val mNativeLibraryDir: String = "",
) {
    /**
     * Null until initAnimeFace, so applyAnimeFace throws at the first native call unless
     * initAnimeFace ran beforehand.
     */
    private var clairObject: ClairObject? = null

    /**
     * startTime is taken before the format copy and the buffer attaches, so the reported time
     * covers them as well as the native run.
     */
    fun applyAnimeFace(
        sourceBitmap: Bitmap,
        pathModel: String
    ): MeasureData {

        var measureData: MeasureData
        var startTime = System.currentTimeMillis()


        val workingWidth = sourceBitmap.width
        val workingHeight = sourceBitmap.height

        // Inputs in any other config are copied into an immutable ARGB_8888 bitmap. The !! turns a
        // null copy into a NullPointerException rather than a -1 result.
        val workingBitmap = if (sourceBitmap.config != Bitmap.Config.ARGB_8888) {
            sourceBitmap.copy(Bitmap.Config.ARGB_8888, false)!!
        } else {
            sourceBitmap
        }
        val sourcePair = CImageBuffer()
        var imageAttached =
            CommonJNI.CImageBuffer_AttachAndroidBitmap(sourcePair.nativePointer, sourcePair, workingBitmap)
        if (!imageAttached) {
            Log.e(TAG, "applyAnimeFace, failed to attach inputBitmap")
            return MeasureData(-1, null)
        }

        // The result bitmap takes the working size so the native side can write its output
        // straight into the pixels this method returns.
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
            Log.e(TAG, "applyAnimeFace, failed to attach resultBitmap")
            // Only sourcePair was attached at this point, so only it is detached, although both
            // buffers are finalized.
            CommonJNI.CImageBuffer_DetachAndroidBitmap(sourcePair.nativePointer, sourcePair)
            sourcePair.finalize()
            resultPair.finalize()
            return MeasureData(-1, null)
        }

        // The source must be set on clairObject before Apply, which reads it and writes into
        // resultPair.
        clairObject!!.SetSource(
            sourcePair,
            workingWidth,
            workingHeight,
            false
        )


        val result = clairObject!!.Apply(
            resultPair,
            workingWidth,
            workingHeight,
            pathModel
        )

        // Any nonzero return is treated as a native error code, logged, and turned into the -1
        // result after both attached buffers are released.
        if (result != 0) {
            Log.e(TAG, "applyAnimeFace, failed to apply: $result")
            CommonJNI.CImageBuffer_DetachAndroidBitmap(sourcePair.nativePointer, sourcePair)
            sourcePair.finalize()
            CommonJNI.CImageBuffer_DetachAndroidBitmap(resultPair.nativePointer, resultPair)
            resultPair.finalize()
            return MeasureData(-1, null)
        }

        // Buffers are released here on success; the failure returns above release them themselves.
        CommonJNI.CImageBuffer_DetachAndroidBitmap(sourcePair.nativePointer, sourcePair)
        sourcePair.finalize()

        CommonJNI.CImageBuffer_DetachAndroidBitmap(resultPair.nativePointer, resultPair)
        resultPair.finalize()

        // The time is wall-clock milliseconds since entry. For example, a start of 1000 and an end
        // of 1350 give 350.
        measureData = MeasureData(
            System.currentTimeMillis() - startTime,
            resultBitmap
        )

        return measureData
    }

    /**
     * Creates the native object applyAnimeFace runs the style model with; must run before
     * applyAnimeFace or release.
     */
    fun initAnimeFace() {
        clairObject = ClairObject(mNativeLibraryDir)
    }

    fun release() {
        // Throws if initAnimeFace was never called.
        clairObject!!.UnInit()
    }

    /**
     * A time of -1 with a null bitmap is how applyAnimeFace reports failure.
     */
    data class MeasureData(
        val time: Long,
        val bitmap: Bitmap?
    )

    companion object {
        private const val TAG = "AnimeFace"
    }
}
