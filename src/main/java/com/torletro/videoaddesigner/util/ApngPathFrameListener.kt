/*
 * Handles the same extractor callbacks as the file-based listener, but keyed by a plain path
 * string. Frames are saved to outputPath with per-frame progress, and completion writes the
 * template with a BlendConfig built from an empty JSON object.
 */
package com.torletro.videoaddesigner.util

import android.graphics.Bitmap
import com.torletro.apng.APNGFrameExtractor
import org.json.JSONObject

class ApngPathFrameListener(
    private val outputPath: String,
    private val listener: APNGUtils.OnParseListener?
) : APNGFrameExtractor.OnFrameExtracted {

    override fun onExtractComplete(frameCount: Int, duration: Int) {
        val writer = PinPTemplateWriter(outputPath)
        try {
            writer.writeTemplate(
                APNGUtils.BlendConfig(JSONObject("{}")),
                frameCount,
                duration.toLong()
            )
            listener?.onParsed()
        } catch (e: Exception) {
            listener?.onError(e)
        }
    }

    override fun onFrameExtract(frameIndex: Int, bitmap: Bitmap, totalFrames: Int) {
        APNGUtils.saveFrame(frameIndex, bitmap, outputPath)
        listener?.onParsing(((frameIndex.toFloat() / totalFrames) * 100f).toInt())
    }

    override fun onError(e: Exception) {
        listener?.onError(e)
    }
}
