/*
 * Decodes an image file into a Drawable scaled to fit inside width by height while keeping its
 * aspect ratio, then reports complete, error or cancel to listener. On Android P and later it
 * decodes directly with ImageDecoder while holding a permit from DecodeLimiter.decodeSemaphore,
 * which limits how many of these decodes run at once. Earlier versions hand the load to Glide. The
 * cancelled flag is read only when run begins, so setting it later does not stop a decode that has
 * already started.
 */
package com.torletro.videoaddesigner.ui.ProjectSelection.adapter

import android.graphics.ImageDecoder
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.torletro.videoaddesigner.App
import app.template.DecodeLimiter
import java.io.File
import kotlin.math.min
import kotlin.math.roundToInt

class DecodeTaskRunnable(
    val file: File,
    val timestamp: Long,
    val width: Int,
    val height: Int,
    val listener: DecodeListener?
) : Runnable {

    interface DecodeListener {
        fun onComplete(drawable: Drawable?)
        fun onError(e: Exception?)
        fun onCancel()
    }

    var cancelled: Boolean = false

    /** Queue order: the newest request (latest timestamp) is decoded first. */
    val priority: Long get() = timestamp

    override fun run() {
        if (cancelled) {
            App.runOnMainThread { listener?.onCancel() }
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // acquire blocks until a permit is free. The acquired flag makes sure that a failure
            // inside acquire does not release a permit that was never taken.
            val semaphore = DecodeLimiter.decodeSemaphore
            var acquired = false
            try {
                semaphore.acquire()
                acquired = true

                val src = ImageDecoder.createSource(file)
                val drawable = ImageDecoder.decodeDrawable(src) { decoder: ImageDecoder, info: ImageDecoder.ImageInfo, _: ImageDecoder.Source ->
                    decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE)
                    // The smaller scale factor fits the whole image. For example, a 200x200 target
                    // with an 800x400 image gives ratio min(0.25, 0.5) = 0.25, so the image
                    // decodes at 200x100.
                    val ratio = min(
                        width.toFloat() / info.size.width,
                        height.toFloat() / info.size.height
                    )
                    val sw = (info.size.width * ratio).roundToInt()
                    val sh = (info.size.height * ratio).roundToInt()

                    decoder.setTargetSize(sw, sh)
                    // A mutable result cannot use hardware memory, which is why the allocator
                    // above is set to software.
                    decoder.isMutableRequired = true
                }
                // Results from this branch are posted to the main thread, so the listener always
                // runs there.
                App.runOnMainThread { listener?.onComplete(drawable) }
            }
            catch (ex: Exception) {
                App.runOnMainThread { listener?.onError(ex) }
            }
            finally {
                if (acquired) {
                    semaphore.release()
                }
            }
        }
        else {
            // Glide delivers these callbacks itself, so this branch calls the listener directly.
            // The CustomTarget size is the size requested from Glide.
            Glide.with(App.instance.applicationContext)
                .asDrawable()
                .load(file)
                .into(object : CustomTarget<Drawable>(width, height) {
                    override fun onResourceReady(
                        _resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        val ratio = min(
                            width.toFloat() / _resource.intrinsicWidth,
                            height.toFloat() / _resource.intrinsicHeight
                        )
                        val sw = (_resource.intrinsicWidth * ratio).roundToInt()
                        val sh = (_resource.intrinsicHeight * ratio).roundToInt()
                        // The bounds apply the same fit-inside scaling as the P branch, because
                        // the intrinsic size can differ from the requested target.
                        _resource.bounds = Rect(0, 0, sw, sh)
                        listener?.onComplete(_resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        listener?.onError(null)
                    }

                    // Glide clears the target when the request is cancelled or its resource is
                    // released, and this is reported as a cancel.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        listener?.onCancel()
                    }
                })
        }
    }
}
