/*
 * Scales the decoded image so it fits inside the requested box while keeping its aspect ratio.
 */
package app.animatedimage

import android.graphics.ImageDecoder

class HeaderTargetSizeListener(
    private val width: Int,
    private val height: Int
) : ImageDecoder.OnHeaderDecodedListener {
    override fun onHeaderDecoded(decoder: ImageDecoder, info: ImageDecoder.ImageInfo, source: ImageDecoder.Source) {
        if (width > 0 && height > 0) {
            // A 400x200 image with a requested size of 100x100 gives scale = min(0.25, 0.5) =
            // 0.25, so it decodes to 100x50; zero or negative bounds keep the native size.
            val scale = minOf(width.toFloat() / info.size.width, height.toFloat() / info.size.height)
            decoder.setTargetSize(maxOf(1, Math.round(info.size.width * scale)), maxOf(1, Math.round(info.size.height * scale)))
        }
    }
}
