/*
 * Header callback for ImageDecoder whose job is chosen by kind: 0 sizes the decode to the
 * DecodeTaskRunnable's width and height, while any other value stores in a BooleanRef whether the
 * image is animated.
 */
package app.template

import android.graphics.ImageDecoder
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.DecodeTaskRunnable
import kotlin.jvm.internal.Ref

class HeaderDecodedListener(private val target: Any, private val kind: Int) : ImageDecoder.OnHeaderDecodedListener {

    override fun onHeaderDecoded(decoder: ImageDecoder, info: ImageDecoder.ImageInfo, source: ImageDecoder.Source) {
        when (kind) {
            0 -> {
                // target must match kind, or this cast throws ClassCastException.
                target as DecodeTaskRunnable
                decoder.setTargetSize(target.width, target.height)
            }
            else -> {
                target as Ref.BooleanRef
                target.element = info.isAnimated
                decoder.close()
            }
        }
    }
}
