/*
 * Performs one fragment UI step per run, picked by mode: 0 and 1 scroll the primary and secondary
 * lists to the entries matching resultInfo, 2 refreshes items, and any other mode paints the
 * bottom area's background and shows styleProgress.
 */
package app.telrenor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import app.zenvino.api.LanguageCode

class FragmentTask(
    val fragment: ElteTiaTemplateFragment,
    val mode: Int
): Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                // Scrolls to the first item whose aspect ratio name equals resultInfo's; with no
                // primary adapter the position is 0, and with no layout manager nothing scrolls.
                fragment.binding.recyclerPrimary.layoutManager?.scrollToPosition(
                    fragment.primaryAdapter?.let { adapter ->
                        val displayName = fragment.resultInfo.aspectRatio.name
                        adapter.items.indexOfFirst {
                            it.aspectRatio.name == displayName
                        }
                    } ?: 0
                )
            }
            1 -> {
                // The position comes from resultInfo.language looked up as a language code; it
                // falls back to 0 when the adapter or the position is null.
                fragment.binding.recyclerSecondary.layoutManager?.scrollToPosition(
                    fragment.secondaryAdapter?.positionOf(LanguageCode.LanguageLookup.fromCode(fragment.resultInfo.language)) ?: 0
                )
            }
            2 -> {
                fragment.refreshItems()
            }
            else -> {
                // The work runs only while the fragment is attached, its parent manager has not
                // saved state and the activity is not finishing; a null activity passes the last
                // check.
                if (fragment.isAdded && !fragment.parentFragmentManager.isStateSaved() && fragment.activity?.isFinishing != true) {
                    val context = fragment.requireContext()
                    val view = fragment.binding.bottomArea

                    // Vertical fade from transparent to white behind the bottom area
                    val pix = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(pix)
                    val paint = Paint()
                    // The gradient spans y 0 to 10, the bitmap's full height, so the top row has
                    // alpha 0 and the bottom row is opaque white.
                    val gradient = LinearGradient(
                        0F, 0F, 0F, 10F,
                        intArrayOf(
                            Color.argb(Color.alpha(Color.TRANSPARENT), 255, 255, 255),
                            Color.argb(255, 255, 255, 255)
                        ),
                        floatArrayOf(0F, 1F),
                        Shader.TileMode.CLAMP
                    )
                    paint.shader = gradient
                    canvas.drawRect(0F, 0F, 10F, 10F, paint)
                    view.background = BitmapDrawable(context.resources, pix)

                    val styleProgress = fragment.styleProgress
                    // The check keeps an already added styleProgress from being shown a second
                    // time.
                    if (!styleProgress.isAdded) {
                        styleProgress.show(fragment.childFragmentManager, null)
                    }
                }
            }
        }
    }
}
