/*
 * Turns a tap on the mask-crop screen into either a plain back navigation (action 0) or a mask
 * apply (any other action). For an apply, it reads the fragment's crop rectangles, file paths,
 * mask and Ken Burns state. From these it works out a copy of the clip's mask parameters and a
 * frame-sized target rectangle, then passes them to applyMaskParams on the fragment's lifecycle
 * scope, with CropExceptionHandler catching failures. The fragment's clickHandled flag is set here
 * and never cleared here, so each fragment runs the apply path at most once.
 */
package app.pip.trim

import android.graphics.RectF
import android.view.View
import util.LibraryFunctions
import util.SharedHelpers
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.toolfragment.peldetix.applyMaskParams
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPMaskCropFragment
import com.torletro.videoaddesigner.toolfragment.peldetix.adapter.PiPMaskAdapter
import kotlinx.coroutines.CoroutineExceptionHandler
import coroutines.CoroutineLauncher

/**
 * action picks the behaviour: 0 only navigates back, and every other value runs the apply path.
 */
class PiPMaskClickListener(val fragment: PiPMaskCropFragment, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> fragment.activity?.onBackPressed()
            else -> {
                // Blocks a second apply from repeated taps; the flag is set before any early
                // return below, so even an aborted attempt stays blocked.
                if (fragment.clickHandled) return
                fragment.clickHandled = true
                val binding = fragment.binding!!
                // The cast throws if the list holds any other adapter type; PiPMaskTask sets
                // clickable back to false in its cleanup branch.
                binding.thumbnailList.adapter?.apply {
                    (this as PiPMaskAdapter).clickable = true
                }
                // With no crop job nothing more happens, but clickHandled stays true.
                fragment.cropJob ?: return
                fragment.effectClip?.run {
                    if (timelineClip !is TimelinePiPClip) return
                    val clip = timelineClip as TimelinePiPClip
                    val rects = fragment.cropRectsOf(this) ?: return
                    // Path priority is the override path, then the fallback path, then the source
                    // path from clipExtraInfo.
                    val filePath = fragment.overrideFilePath ?: fragment.fallbackFilePath ?: fragment.clipExtraInfo?.sourceFilePath
                    // Goes back instead of applying when no path exists, or when the source file
                    // must be replaced but the path is not usable.
                    if (filePath == null || (!fragment.keepSourceFile && !SharedHelpers.fileExists(filePath))) {
                        fragment.activity?.onBackPressed()
                        return
                    }
                    // True only when the fragment's mask file equals the clip's current mask file
                    // (case-sensitive); a null fragment mask or mask file gives false.
                    val resetMask = fragment.maskParams?.maskFile?.let {
                        it == clip.maskEffectParam?.maskFile
                    } ?: false
                    // width and height are read here; the Ken Burns step below moves this
                    // rectangle but keeps its size, so they stay valid.
                    val frameRect = fragment.cropFrameRect()
                    val width = frameRect.width()
                    val height = frameRect.height()
                    val cropRect = rects.cropRect
                    var left = cropRect.left
                    var top = cropRect.top
                    // Edits a copy, so the clip's own mask parameters stay as they are until
                    // applyMaskParams receives the copy.
                    val maskParams = clip.maskEffectParam?.copy()
                    if (maskParams != null) {
                        // Mask geometry is recomputed only for non-video clips; for video clips
                        // the copy is passed on unchanged.
                        if (!clip.isVideo) {
                            if (maskParams.maskType == 2) {
                                maskParams.setCenterPosition(0.5f, 0.5f)
                                maskParams.sizeX = 1f
                                maskParams.sizeY = 1f
                            } else if (!resetMask) {
                                // rect is the same object as frameRect, so repositioning rect
                                // below also moves frameRect.
                                val rect = frameRect
                                val maskCenterX = fragment.maskParams?.centerPositionX ?: 0.5f
                                val maskCenterY = fragment.maskParams?.centerPositionY ?: 0.5f
                                // Crop size as a fraction of the frame, e.g. a 200x100 crop in a
                                // 400x400 frame gives sizeX 0.5 and sizeY 0.25.
                                maskParams.sizeX = cropRect.width() / frameRect.width()
                                maskParams.sizeY = cropRect.height() / frameRect.height()
                                fragment.kenBurnsParams?.let {
                                    val width = rect.width()
                                    val height = rect.height()
                                    // calculate screen real cropFrame.
                                    rect.left = fragment.previewView.width * it.positionX - width / 2f
                                    rect.top = fragment.previewView.height * it.positionY - height / 2f
                                    rect.right = rect.left + width
                                    rect.bottom = rect.top + height
                                }
                                // check cropRect out of bound
                                val cropWidth = cropRect.width()
                                val cropHeight = cropRect.height()
                                val centerX = rect.left + rect.width() * maskCenterX
                                val centerY = rect.top + rect.height() * maskCenterY
                                val cropLeft = centerX - cropWidth / 2f
                                val cropTop = centerY - cropHeight / 2f
                                val cropRight = cropLeft + cropWidth
                                val cropBottom = cropTop + cropHeight
                                // If the crop would stick out on the left, the centre becomes half
                                // the crop width over the frame width, so the edges line up. E.g.
                                // frame 400, crop 200, maskCenterX 0.1 gives cropLeft = left − 60,
                                // so X becomes 0.25.
                                var preCombineX = if (cropLeft < rect.left) cropWidth / 2f / frameRect.width() else maskCenterX
                                var preCombineY = if (cropTop < rect.top) cropHeight / 2f / frameRect.height() else maskCenterY
                                // The right-edge check runs second and wins if both sides
                                // overflow. E.g. maskCenterX 0.9 puts cropRight at left + 460 >
                                // left + 400, so X becomes (400 − 100) / 400 = 0.75.
                                preCombineX = if (cropRight > rect.right) (rect.right - cropWidth / 2f - rect.left) / frameRect.width() else preCombineX
                                preCombineY = if (cropBottom > rect.bottom) (rect.bottom - cropHeight / 2f - rect.top) / frameRect.height() else preCombineY
                                maskParams.setCenterPosition(preCombineX, preCombineY)
                            } else {
                                // Same mask file: the fragment's centre and size are taken over as
                                // they stand.
                                fragment.maskParams?.let {
                                    maskParams.setCenterPosition(it.centerPositionX, it.centerPositionY)
                                    maskParams.sizeX = it.sizeX
                                    maskParams.sizeY = it.sizeY
                                }
                            }
                        }
                    }
                    // masks of type 2 keep the crop rect's top-left corner
                    if (clip.maskEffectParam?.maskType != 2) {
                        // With no mask parameters the frame is centred on the crop rectangle.
                        left = cropRect.centerX() - width / 2f
                        top = cropRect.centerY() - height / 2f
                        maskParams?.let {
                            // Places the frame so the mask centre falls on the crop centre, e.g.
                            // crop centreX 500, width 400 and centerPositionX 0.25 give left 400.
                            left = cropRect.centerX() - it.centerPositionX * width
                            top = cropRect.centerY() - it.centerPositionY * height
                        }
                    }
                    val result = RectF(left, top, left + width, top + height)
                    val scene = this
                    // Runs applyMaskParams on the fragment's lifecycle scope; any exception goes
                    // to CropExceptionHandler with the fragment.
                    CoroutineLauncher.launch(
                        LibraryFunctions.lifecycleScope(fragment),
                        CropExceptionHandler(CoroutineExceptionHandler.Key, fragment),
                        null,
                        { applyMaskParams(fragment, clip, scene, maskParams, filePath!!, result, rects) },
                        2
                    )
                }
            }
        }
    }
}
