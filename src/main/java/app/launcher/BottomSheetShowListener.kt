/*
 * Adjusts a bottom sheet's frame when its dialog is shown, and the mode set at construction
 * chooses how. Modes 0 and 1 cast the stored target to a BottomSheetDialog and make its frame
 * transparent. Any other mode treats the shown dialog as the sheet and the target as the
 * BaseBottomSheet that supplies the height ratio and tint.
 */
package app.launcher

import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import com.torletro.videoaddesigner.ui.widget.BaseBottomSheet
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.shape.MaterialShapeDrawable

/** Applies transparent backgrounds / correct sizing to BottomSheetDialog instances. */
class BottomSheetShowListener(
    private val target: Any,
    private val mode: Int,
) : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface?) {
        // Mode is fixed per instance. A target whose type does not match the mode fails with a
        // ClassCastException when the dialog is shown.
        when (mode) {
            0 -> {
                (target as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet)
                    ?.setBackgroundColor(Color.TRANSPARENT)
            }

            1 -> {
                (target as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet)
                    ?.setBackgroundColor(Color.TRANSPARENT)
            }

            else -> {
                // The dialog is the shown one; the target is the sheet that owns the sizing and tint.
                val sheet = di as BottomSheetDialog
                val container = sheet.findViewById<View>(R.id.design_bottom_sheet) ?: return
                val layoutParams = container.layoutParams
                val bottomSheet = target as BaseBottomSheet
                // The height is the screen height scaled by heightRatio and truncated, e.g. 2000
                // px × 0.8 gives 1600 px.
                layoutParams.height =
                    (bottomSheet.resources.displayMetrics.heightPixels * bottomSheet.heightRatio)
                        .toInt()
                // Assigning the params back makes the view request a new layout.
                container.layoutParams = layoutParams

                val behavior = BottomSheetBehavior.from(container)
                // Peek height matches the frame height, so the sheet opens at that full size.
                behavior.peekHeight =
                    (bottomSheet.resources.displayMetrics.heightPixels * bottomSheet.heightRatio).toInt()
                behavior.state = BottomSheetBehavior.STATE_EXPANDED

                val textShape = MaterialShapeDrawable()
                textShape.setTint(bottomSheet.backgroundTint)

                container.background = textShape
            }
        }
    }
}
