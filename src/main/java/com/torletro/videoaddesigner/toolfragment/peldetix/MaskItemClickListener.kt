/*
 * Handles taps on the mask thumbnail list for the fragment's current PiP clip. Item 0 stands for
 * removing the mask; any other item picks a mask image. The clip's mask params are created if
 * absent, or resized and retyped if present, so the mask fits the crop rect. The clip is then
 * synced, the fragment is marked as modified, and the scene player plays after a removal or pauses
 * otherwise.
 */
package com.torletro.videoaddesigner.toolfragment.peldetix

import android.graphics.RectF
import android.view.View

import app.background.BitmapUtils2
import app.ui.scroll.SmoothScroller

import com.torletro.cheetah.movie.MaskParams
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.toolfragment.peldetix.adapter.PiPMaskAdapter

import kotlin.math.max
import kotlin.math.min

class MaskItemClickListener(private val fragment: PiPMaskCropFragment, private val adapter: PiPMaskAdapter) :
    PiPMaskAdapter.ItemClickListener {
    override fun onMaskItemClicked(maskFilePath: String, index: Int) {
        val isRemove = index == 0
        // The list scrolls to the tapped item before any early return, so the scroll happens even
        // when there is no PiP clip.
        val smoothScroller = SmoothScroller(fragment.context).apply {
            targetPosition = index
            speed = 150f
        }
        fragment.binding!!.thumbnailList.layoutManager?.startSmoothScroll(smoothScroller)

        // Stops quietly when there is no effect clip, the clip is not a PiP clip, or the fragment
        // has no crop rects for the scene.
        val scene = fragment.effectClip ?: return
        val clip = scene.timelineClip as? TimelinePiPClip ?: return

        val cropRects = fragment.cropRectsOf(scene) ?: return
        val cropRect = cropRects.cropRect
        if (isRemove && clip.maskEffectParam == null) {
            // Nothing to remove; the clip stays unmasked.
        } else if (clip.maskEffectParam == null) {
            // The default size of new mask is cropRect, so we need to "fitRect"
            val imgSize = BitmapUtils2.getImageSize(maskFilePath)
            val offsetRect = PiPMaskCropFragment.fitRect(
                RectF(0F, 0F, imgSize.numerator.toFloat(), imgSize.denominator.toFloat()), cropRect
            )
            // Mask type 4 is used for an image mask and type 2 after a removal; a new mask is
            // centred at (0.5, 0.5) with no rotation, feather or inversion.
            val defaultParam = MaskParams(0f).apply {
                maskType = 4
                maskFile = maskFilePath
                rotation = 0f
                inverse = false
                feather = 0f
                sizeX = offsetRect.width() / cropRect.width()
                sizeY = offsetRect.height() / cropRect.height()
                // A rotated image clip and a fixed aspect each swap the sizes, so when both hold,
                // the two swaps cancel out.
                if (!clip.isVideo && clip.orientation % 180 != 0) {
                    val temp = sizeY
                    sizeY = sizeX
                    sizeX = temp
                }
                if (fragment.isFixedAspect) {
                    val temp = sizeY
                    sizeY = sizeX
                    sizeX = temp
                }
                setCenterPosition(.5f, .5f)
            }
            clip.maskEffectParam = defaultParam
        } else {
            val newParams = clip.maskEffectParam!!
            var offsetRect: RectF
            val imgSize = BitmapUtils2.getImageSize(maskFilePath)
            var newSize = RectF(0F, 0F, imgSize.numerator.toFloat(), imgSize.denominator.toFloat())
            val currentCropRect = fragment.getCropRect()
            // On removal, the current crop rect itself is fitted, so the mask covers the whole
            // crop area.
            if (isRemove) newSize = currentCropRect
            offsetRect = PiPMaskCropFragment.fitRect(newSize, currentCropRect)
            fragment.cropKeyFrame?.let {
                // Places the fitted rect around the mask's relative centre, in crop-rect pixels,
                // to test whether it spills past the crop edges.
                val centerX = newParams.centerPositionX * currentCropRect.width() - offsetRect.width() / 2
                val centerY = newParams.centerPositionY * currentCropRect.height() - offsetRect.height() / 2
                val newWidth = centerX + offsetRect.width()
                val newHeight = centerY + offsetRect.height()
                val outOfRange =
                    centerX < currentCropRect.left || newWidth > currentCropRect.right ||
                            centerY < currentCropRect.top || newHeight > currentCropRect.bottom

                // The rect is refitted into a square of the larger keyframe side, then the smaller
                // one if it still spills; sizeX 0.5 and sizeY 0.8 on a 400x300 crop try 240 first,
                // then 200.
                if (!isRemove && outOfRange) { //if inside the crop rect, no needs to fit
                    val width = it.sizeX * currentCropRect.width()
                    val height = it.sizeY * currentCropRect.height()
                    val size = max(width, height)
                    offsetRect = PiPMaskCropFragment.fitRect(newSize, RectF(0f, 0f, size, size))

                    val centerX = newParams.centerPositionX * currentCropRect.width() - offsetRect.width() / 2
                    val centerY = newParams.centerPositionY * currentCropRect.height() - offsetRect.height() / 2
                    val newWidth = centerX + offsetRect.width()
                    val newHeight = centerY + offsetRect.height()
                    val outOfRange =
                        centerX < currentCropRect.left || newWidth > currentCropRect.right ||
                                centerY < currentCropRect.top || newHeight > currentCropRect.bottom
                    if (outOfRange) { //if inside the crop rect, no needs to fit
                        val size2 = min(width, height)
                        offsetRect = PiPMaskCropFragment.fitRect(newSize, RectF(0f, 0f, size2, size2))
                    }
                }
            }
            newParams.maskType = if (isRemove)
                2
            else
                4
            newParams.maskFile = maskFilePath
            // The sizes are divided by the crop rect from cropRectsOf, while the fitting used the
            // fragment's current crop rect.
            newParams.sizeX = offsetRect.width() / cropRect.width()
            newParams.sizeY = offsetRect.height() / cropRect.height()
            clip.maskEffectParam = newParams
        }

        // Runs in all three branches, including a removal when no mask was set.
        fragment.binding!!.loadingBar.visibility = View.VISIBLE
        fragment.binding!!.scrimView.visibility = View.VISIBLE
        adapter.hasSelection = true
        fragment.isMaskModified = true
        clip.syncMaskParams()
        if (isRemove) {
            ScenePlayer.getInstance().play()
        } else {
            ScenePlayer.getInstance().pause()
        }
    }
}
