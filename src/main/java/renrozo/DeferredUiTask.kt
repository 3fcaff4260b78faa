/*
 * Runs one of three deferred UI actions on the fragment, chosen by kind. It can scroll the list to
 * the current language or dismiss the fragment. Otherwise it paints a white fade behind the bottom
 * area and shows the style dialog.
 */
package renrozo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable

class DeferredUiTask(
    val fragment: AiZenvinoFragment,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // Falls back to position 0 when there is no adapter or positionOf gives null.
                fragment.binding.itemList.layoutManager?.scrollToPosition(
                    fragment.languageAdapter?.positionOf(fragment.descriptionInfo.language) ?: 0
                )
            }
            1 -> {
                fragment.dismissIfAdded()
            }
            else -> {
                // show() commits a fragment transaction, which throws once state is saved. The
                // work is therefore skipped then, and also when the activity is gone or finishing.
                if (!fragment.isAdded || fragment.parentFragmentManager.isStateSaved()) return
                val activity = fragment.activity
                if (activity == null || activity.isFinishing) return
                val context = fragment.requireContext()
                val bottomArea = fragment.binding.bottomArea
                val width = 10
                val height = 10
                // Vertical fade from transparent to opaque white
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                val paint = Paint()
                val shader = LinearGradient(
                    0f, 0f, 0f, height.toFloat(),
                    intArrayOf(Color.argb(0, 255, 255, 255), Color.argb(255, 255, 255, 255)),
                    floatArrayOf(0f, 1f),
                    Shader.TileMode.CLAMP
                )
                paint.shader = shader
                // Using height for both sides is harmless because width and height are both 10.
                canvas.drawRect(0f, 0f, height.toFloat(), height.toFloat(), paint)
                bottomArea.setBackground(BitmapDrawable(context.resources, bitmap))
                val styleDialog = fragment.styleTool
                // This guard keeps the same dialog instance from being shown twice.
                if (!styleDialog.isAdded()) {
                    styleDialog.show(fragment.childFragmentManager, null as String?)
                }
            }
        }
    }
}
