/*
 * Receives callbacks from an APNG frame extractor and turns them into a PinP template. Each
 * extracted frame is saved under the output file's absolute path and reported as percentage
 * progress. On completion a PinP template describing the frames is written with the supplied blend
 * config, and only then is the parse listener told it succeeded.
 */
package com.torletro.videoaddesigner.util

import android.graphics.Bitmap
import com.torletro.apng.APNGFrameExtractor
import java.io.File

class ApngFileFrameListener(
    private val outputFile: File,
    private val listener: APNGUtils.OnParseListener?,
    private val animatedInfo: APNGUtils.BlendConfig
) : APNGFrameExtractor.OnFrameExtracted {

    override fun onExtractComplete(frameCount: Int, duration: Int) {
        val writer = PinPTemplateWriter(outputFile.absolutePath)
        // Any exception from writing the template goes to the listener's onError instead of
        // propagating, so onParsed fires only after a successful write.
        try {
            writer.writeTemplate(
                animatedInfo,
                frameCount,
                duration.toLong()
            )
            listener?.onParsed()
        } catch (e: Exception) {
            listener?.onError(e)
        }
    }

    override fun onFrameExtract(frameIndex: Int, bitmap: Bitmap, totalFrames: Int) {
        val path = outputFile.absolutePath
        APNGUtils.saveFrame(frameIndex, bitmap, path)
        // With frameIndex 4 and totalFrames 10 this reports 40; conversion to Int drops any
        // fraction.
        listener?.onParsing(((frameIndex.toFloat() / totalFrames) * 100f).toInt())
    }

    override fun onError(e: Exception) {
        listener?.onError(e)
    }
}
