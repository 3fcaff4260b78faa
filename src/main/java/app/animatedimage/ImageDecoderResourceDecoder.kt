/*
 * Glide decoder that turns raw image bytes into a Drawable through ImageDecoder, on API 28 and
 * later only. handles() reads the image header to accept only animated images. decode() then
 * builds the drawable, sized by HeaderTargetSizeListener, and wraps it in AnimatedDrawableResource
 * so that playback follows the resource lifecycle.
 */
package app.animatedimage

import android.content.Context
import android.graphics.ImageDecoder
import android.graphics.drawable.Drawable
import android.os.Build
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import java.nio.ByteBuffer

class ImageDecoderResourceDecoder(context: Context) : ResourceDecoder<ByteBuffer, Drawable> {
    override fun decode(source: ByteBuffer, width: Int, height: Int, options: Options): Resource<Drawable>? {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val imageSource = ImageDecoder.createSource(source)
                val drawable = ImageDecoder.decodeDrawable(imageSource, HeaderTargetSizeListener(width, height))
                // The reported size is the buffer capacity, not the decoded pixel size.
                return AnimatedDrawableResource(drawable, source.capacity())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Null is returned below API 28 or when decoding throws.
        return null
    }

    override fun handles(source: ByteBuffer, options: Options): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            var isAnimated = false
            try {
                val imageSource = ImageDecoder.createSource(source)
                // The header tells whether the image is animated
                ImageDecoder.decodeDrawable(imageSource) { decoder, info, src ->
                    isAnimated = info.isAnimated
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Stays false if createSource or decoding throws before the header callback sets it.
            return isAnimated
        }
        return false
    }
}
