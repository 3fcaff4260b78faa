/*
 * Handles taps in the cutout tool list. The auto item opens a CutoutManualAutoFragment dialog
 * seeded with the current viewport and flip state. The draw and clear items switch the mask view
 * between DRAW and ERASE. Other ids are ignored.
 */
package com.torletro.videoaddesigner.toolfragment.cutouttool

import com.torletro.videoaddesigner.toolfragment.peldetix.CutoutFragment

import android.os.Bundle

import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.toolfragment.cutouttool.adapter.CutoutToolAdapter
import com.torletro.videoaddesigner.ui.widget.MaskDrawingSubsamplingScaleImageView

class CutoutToolClickListener(private val adapter: CutoutToolAdapter, private val cutoutFragment: CutoutFragment): CutoutToolAdapter.CutoutToolItemListener {
    override fun onItemClicked(position: Int, oldPosition: Int, id: Int) {
        when (id) {
            R.id.menu_item_auto -> {
                adapter.selectedPosition = position
                adapter.notifyItemChanged(position)

                val binding = cutoutFragment.binding
                // Center and scale are read before the dialog exists, so it opens on the same
                // viewport the user was looking at.
                val center = binding.scaleImage.center
                val scale = binding.scaleImage.scale

                CutoutManualAutoFragment().apply {
                    sourceBitmap = cutoutFragment.resizedSourceBitmap
                    arguments = Bundle().apply {
                        putParcelable("ImageCenter", center)
                        putFloat("ImageScale", scale)
                        putBoolean("IsFlipH", cutoutFragment.isFlipH)
                        putBoolean("IsFlipV", cutoutFragment.isFlipV)
                    }
                    // The listener closes this dialog and writes its result bitmap into this
                    // fragment's mask.
                    resultListener = ManualCutoutResultListener(this, cutoutFragment)
                    val act = cutoutFragment.activity
                    // A detached fragment has no activity, so the dialog is then built but never
                    // shown.
                    act?.let {
                        show(it.supportFragmentManager, null)
                    }
                }
            }
            R.id.menu_item_draw -> {
                // Only the previous row is refreshed; selectedPosition is not changed in this
                // branch.
                adapter.notifyItemChanged(oldPosition)
                cutoutFragment.binding.maskImage.setMaskMode(MaskDrawingSubsamplingScaleImageView.MaskMode.DRAW)
            }
            R.id.menu_item_clear -> {
                adapter.notifyItemChanged(oldPosition)
                cutoutFragment.binding.maskImage.setMaskMode(MaskDrawingSubsamplingScaleImageView.MaskMode.ERASE)
            }
        }
    }

}
