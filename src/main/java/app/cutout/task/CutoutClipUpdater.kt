/*
 * Reveals or hides image views by clipping them vertically as an animated pixel count changes.
 * orientation.element decides whether the clip is anchored at the top or at the bottom. Because it
 * is a shared BooleanRef read on every frame, a change made elsewhere takes effect mid-animation.
 * Mode 0 clips only the ok image, while other modes apply one rect to both the background and ok
 * images.
 */
package app.cutout.task

import android.animation.ValueAnimator
import android.graphics.Rect
import com.torletro.videoaddesigner.toolfragment.peldetix.CutoutAutoFragment
import kotlin.jvm.internal.Ref

class CutoutClipUpdater(
    val orientation: Ref.BooleanRef,
    val size: Int,
    val extent: Int,
    val fragment: CutoutAutoFragment,
    val mode: Int,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                val value = animation.animatedValue as Int
                // With size 1000 and value 300, false keeps rows 700..1000 and true keeps rows
                // 0..300.
                val top = if (orientation.element) 0 else (size - value)
                val bottom = if (orientation.element) value else size
                val rect = Rect(0, top, extent, bottom)
                fragment.binding.okImageView.clipBounds = rect
            }
            else -> {
                val value = animation.animatedValue as Int
                // This mirrors mode 0 by removing value pixels from one end: with size 1000 and
                // value 300, true leaves 300..1000 and false leaves 0..700.
                val top = if (orientation.element) value else 0
                val bottom = if (orientation.element) size else (size - value)
                val rect = Rect(0, top, extent, bottom)
                fragment.binding.backgroundImageView.clipBounds = rect
                fragment.binding.okImageView.clipBounds = rect
            }
        }
    }
}
