package com.torletro.videoaddesigner.ui.widget

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import app.launcher.BottomSheetShowListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet whose height is a share of the screen height. When its dialog is shown,
 * BottomSheetShowListener sizes the sheet container to heightRatio of the display height,
 * expands it and paints it with backgroundTint.
 */
open class BaseBottomSheet(
    heightScale: Float = 1.0f,
    backgroundColor: Int = Color.WHITE,
) : BottomSheetDialogFragment() {

    /** Share of the display height the sheet takes, read by BottomSheetShowListener. */
    val heightRatio: Float = heightScale

    /** Tint of the sheet's background shape, read by BottomSheetShowListener. */
    val backgroundTint: Int = backgroundColor

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener(BottomSheetShowListener(this, 2))
        return dialog
    }
}
