/*
 * Receives the dialog's cutout result. It closes the dialog, and when a bitmap is present, it
 * replaces the main fragment's mask with that bitmap and redraws.
 */
package com.torletro.videoaddesigner.toolfragment.cutouttool

import com.torletro.videoaddesigner.toolfragment.peldetix.CutoutFragment

import android.graphics.Color
import android.graphics.PointF
import android.graphics.PorterDuff

class ManualCutoutResultListener(private val manualFragment: CutoutManualAutoFragment, private val cutoutFragment: CutoutFragment): CutoutManualAutoFragment.CutoutResultListener {
    override fun onCutoutComplete(cutoutResult: CutoutManualAutoFragment.ManualCutoutResult) {
        manualFragment.dismissAllowingStateLoss()
        cutoutResult.bitmap?.let {
            val binding = cutoutFragment.binding
            binding.maskImage.apply {
                drawingPoints.add(PointF(0F, 0F))
                maskCanvas?.apply {
                    // CLEAR wipes the old strokes first, so the new bitmap replaces the mask
                    // instead of blending with it. If maskCanvas is null, nothing is drawn, yet
                    // the bitmap is still recycled.
                    drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                    drawBitmap(it, 0F, 0F, maskPaint)
                }
                // After recycling, the result bitmap must not be drawn or read again by anyone
                // holding cutoutResult.
                it.recycle()
                refreshMask()
            }
        }
    }
}
