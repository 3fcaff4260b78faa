/*
 * Glide module that, on API 28 and above, adds ImageDecoderResourceDecoder for decoding ByteBuffer
 * data into a Drawable. It changes no builder options.
 */
package com.torletro.videoaddesigner.glide

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.module.GlideModule
import app.animatedimage.ImageDecoderResourceDecoder
import java.nio.ByteBuffer

class AnimatedImageDrawableDecodeModule : GlideModule {
    override fun applyOptions(context: Context, builder: GlideBuilder) {}

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // The animated drawable decoder is only registered on Android 9.0 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The legacy_prepend_all bucket with prepend puts this decoder ahead of Glide's
            // default ByteBuffer-to-Drawable decoders, so those run only when it declines the
            // data.
            registry.prepend(
                "legacy_prepend_all",
                ByteBuffer::class.java,
                Drawable::class.java,
                ImageDecoderResourceDecoder(context)
            )
        }
    }
}
