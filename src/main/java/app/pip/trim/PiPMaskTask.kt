/*
 * Runs follow-up work for the mask-crop screen, chosen by action. Action 0 writes the fragment's
 * edited Ken Burns transform, mask, saved transform keyframes and override path back into the PiP
 * clip. It then asks the player for a recompile when the mask file or source changed or a mask was
 * removed, or a plain refresh otherwise, and seeks to the scene. Action 1 fades the cover out;
 * when needsRefresh is set, it reselects the scene, applies a saved crop-mask keyframe once to
 * non-video clips, and selects the clip's mask in the thumbnail list. Action 2 shows the cover
 * again, and any other value hides the loading bar and scrim and turns off list clicks.
 */
package app.pip.trim

import android.graphics.Matrix
import android.view.View
import com.torletro.cheetah.movie.KenBurnsParams
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPMaskCropFragment
import com.torletro.videoaddesigner.toolfragment.peldetix.adapter.PiPMaskAdapter
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerActivityProvider
import com.torletro.videoaddesigner.ui.Scene.SceneAdapter
import com.torletro.videoaddesigner.databinding.ActivityVadEditBinding
import app.ui.scroll.SmoothScroller

class PiPMaskTask(val fragment: PiPMaskCropFragment, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                fragment.effectClip?.let { effectClip ->
                    if (effectClip.timelineClip is TimelinePiPClip) {
                        // changed leads to refreshMovie and force to refreshWithReCompile; when
                        // both are set, force wins.
                        var changed = false
                        var force = false
                        val clip = effectClip.timelineClip as TimelinePiPClip
                        fragment.kenBurnsParams?.let {
                            clip.firstTransform = it
                            changed = true
                        }
                        fragment.maskParams?.let {
                            val maskFile = it.maskFile
                            // Forces a recompile only when the new mask file differs from the
                            // clip's, ignoring case; a null mask file never forces.
                            force = maskFile != null && !maskFile.equals(clip.maskEffectParam?.maskFile, ignoreCase = true)
                            clip.maskEffectParam = it
                            changed = true
                        } ?: run {
                            // set mask effect param to null to remove exist mask because fragment.maskParams is null
                            force = clip.maskEffectParam != null
                            clip.setMaskEffectParam(null)
                        }
                        fragment.originalTransforms?.let { transformMap ->
                            clip.getKeyframesSortedBy("transform")?.let { curTransformMap ->
                                for (keyframe in (curTransformMap as Map<*, *>).entries) { // apply the saved position and size to the transform keyframes
                                    val curKenBurnsParams = keyframe.value as KenBurnsParams
                                    val kenBurnsParams = transformMap[keyframe.key] as KenBurnsParams
                                    curKenBurnsParams.setPosition(kenBurnsParams.positionX, kenBurnsParams.positionY)
                                    curKenBurnsParams.setSize(kenBurnsParams.width, kenBurnsParams.height)
                                }
                            }
                            changed = true
                        }
                        val filePath = fragment.overrideFilePath
                        // A new path, compared ignoring case, also resets orientation and forces a
                        // recompile.
                        if (filePath != null && !filePath.equals(clip.filePath, ignoreCase = true)) {
                            clip.filePath = filePath
                            clip.setOrientation(fragment.orientation)
                            force = true
                        }
                        if (force) {
                            clip.syncEffectParams()
                            ScenePlayer.getInstance().refreshWithReCompile()
                        } else if (changed) {
                            clip.syncEffectParams()
                            ScenePlayer.getInstance().refreshMovie()
                        }
                    }
                    // Seeks even when the clip is not a PiP clip, as long as effectClip exists.
                    ScenePlayer.getInstance().seekToSceneMarker(fragment.sceneIndex)
                }
                // Cleared whether or not effectClip was present.
                fragment.pendingTask = null
            }
            1 -> {
                val binding = fragment.binding!!
                // Fades the cover out; action 2 sets it back to fully opaque.
                binding.coverImage.animate().alpha(0f)
                if (fragment.needsRefresh) {
                    // needsRefresh is consumed here, so the block below runs once each time the
                    // flag is set.
                    fragment.needsRefresh = false
                    val context = fragment.activity
                    // The scene strip lives in the host activity's binding, so the selection is
                    // updated only when the activity is a ToolListenerActivityProvider.
                    if (context != null && context is ToolListenerActivityProvider<*>) {
                        val panelBinding = (context.viewBinding as ActivityVadEditBinding)
                        (panelBinding.scenes.adapter as? SceneAdapter)?.apply {
                            updateSelection(panelBinding.scenes, fragment.sceneIndex, 0)
                        }
                    }
                    val currentClip = fragment.effectClip?.timelineClip as? TimelinePiPClip
                    // The crop keyframe is applied only when the clip is absent or not a video.
                    if (currentClip == null || !currentClip.isVideo) {
                        fragment.clipExtraInfo?.let { clipInfo ->
                            if (clipInfo.cropMaskKeyFrame != null && !fragment.cropKeyFrameApplied) {
                                // Marks the keyframe as applied before the work, so later runs
                                // skip it.
                                fragment.cropKeyFrameApplied = true
                                val effectClip = fragment.effectClip
                                if (effectClip != null && effectClip.timelineClip is TimelinePiPClip) {
                                    val clip = effectClip.timelineClip as TimelinePiPClip
                                    // Reset rotation
                                    if (clip.hasKeyframes("transform")) {
                                        clip.getKeyframesSortedBy("transform")?.forEach {
                                            (it.value as KenBurnsParams).rotation = 0f
                                        }
                                    }
                                    run {
                                        val firstTransform = clip.firstTransform
                                        firstTransform.rotation = 0f
                                    }
                                    clip.syncEffectParams()
                                    val cropMask = clipInfo.cropMaskKeyFrame!!
                                    fragment.cropRectsOf(effectClip)?.let { rects ->
                                        val frameRect = rects.frameRect
                                        val focusX = frameRect.centerX()
                                        val focusY = frameRect.centerY()
                                        // True when the clip has no mask or its mask centre is
                                        // anywhere but (0.5, 0.5).
                                        val isResettable = clip.maskEffectParam?.run {
                                            !(centerPositionX == 0.5f && centerPositionY == 0.5f)
                                        } ?: run { true }
                                        val cropRect = rects.cropRect
                                        // Rotates the crop centre around the frame centre and
                                        // shifts both rectangles by the same offset, so their
                                        // relative position is kept.
                                        if (fragment.rotationDegrees != 0f && isResettable) {
                                            val oldCenterX = cropRect.centerX()
                                            val oldCenterY = cropRect.centerY()
                                            val destPoint = PiPMaskCropFragment.rotatePoint(oldCenterX, oldCenterY, fragment.rotationDegrees, focusX, focusY)
                                            val offsetX = destPoint.x - oldCenterX
                                            cropRect.offset(offsetX, destPoint.y - oldCenterY)
                                            frameRect.offset(offsetX, destPoint.y - oldCenterY)
                                        }
                                        val targetW = cropRect.width()
                                        val targetH = cropRect.height()
                                        val centerX = cropRect.centerX()
                                        val centerY = cropRect.centerY()
                                        // Full image size in screen pixels, since the crop covers
                                        // sizeX of it, e.g. crop width 200 and sizeX 0.5 give
                                        // scaleX 400.
                                        val scaleX = targetW / cropMask.sizeX
                                        val scaleY = targetH / cropMask.sizeY
                                        // Where the image centre lands, e.g. centreX 300,
                                        // centerPositionX 0.25 and scaleX 400 give 300 − 100 + 200
                                        // = 400.
                                        var focusPointX = centerX - cropMask.centerPositionX * scaleX + scaleX / 2f
                                        var focusPointY = centerY - cropMask.centerPositionY * scaleY + scaleY / 2f
                                        // rotate focus point
                                        if (fragment.rotationDegrees != 0f) {
                                            val matrix = Matrix()
                                            val point = floatArrayOf(focusPointX, focusPointY)
                                            // Android's Matrix turns the focus point by
                                            // rotationDegrees around the crop centre.
                                            matrix.setRotate(fragment.rotationDegrees, centerX, centerY)
                                            matrix.mapPoints(point)
                                            focusPointX = point[0]
                                            focusPointY = point[1]
                                        }
                                        // Image width over frame width, e.g. 400 / 200 = 2 doubles
                                        // every transform's size.
                                        val sizeRatio = scaleX / frameRect.width()
                                        // E.g. a focus 54 px right of the frame centre on a 1080
                                        // px wide preview gives dx 0.05.
                                        val dx = (focusPointX - focusX) / fragment.previewView.width // offset ratio of the transform's position X
                                        val dy = (focusPointY - focusY) / fragment.previewView.height // offset ratio of the transform's position Y
                                        val highResFilePath = run {
                                            // Same path priority as the click listener: override,
                                            // then fallback, then the source path.
                                            val file = (fragment.overrideFilePath
                                                ?: fragment.fallbackFilePath
                                                ?: clipInfo.sourceFilePath)
                                            file
                                        }
                                        clip.filePath = highResFilePath
                                        val kenBurnsKeyFrames = clip.getKeyframesSortedBy("transform")
                                        // Shifts, scales and rotates every transform keyframe when
                                        // any exist, otherwise only the first transform.
                                        if (kenBurnsKeyFrames != null && kenBurnsKeyFrames.size != 0) {
                                            for (keyFrames in kenBurnsKeyFrames.values) {
                                                val kenBurns = keyFrames as KenBurnsParams
                                                kenBurns.setPosition(kenBurns.positionX + dx, kenBurns.positionY + dy)
                                                kenBurns.setSize(kenBurns.width * sizeRatio, kenBurns.height * sizeRatio)
                                                kenBurns.rotation = fragment.rotationDegrees
                                            }
                                        } else {
                                            val kenBurns = clip.firstTransform
                                            kenBurns.setPosition(kenBurns.positionX + dx, kenBurns.positionY + dy)
                                            kenBurns.setSize(kenBurns.width * sizeRatio, kenBurns.height * sizeRatio)
                                            kenBurns.rotation = fragment.rotationDegrees
                                        }
                                        // The mask takes the keyframe's centre and size; a clip
                                        // without a mask is left as it is.
                                        clip.maskEffectParam?.let {
                                            it.setCenterPosition(cropMask.centerPositionX, cropMask.centerPositionY)
                                            it.sizeX = cropMask.sizeX
                                            it.sizeY = cropMask.sizeY
                                        }
                                        clip.syncEffectParams()
                                        // Recompiles, since the file path and geometry changed.
                                        ScenePlayer.getInstance().refreshWithReCompile()
                                    }
                                }
                            }
                        }
                    }

                    fragment.effectClip?.let { effectClip ->
                        (effectClip.timelineClip as? TimelinePiPClip)?.maskEffectParam?.maskFile?.let { maskFile ->
                            val listView = binding.thumbnailList
                            if (listView.adapter is PiPMaskAdapter) {
                                val adapter = listView.adapter as PiPMaskAdapter
                                val index = adapter.indexOfMask(maskFile)
                                if (index > -1) {
                                    adapter.selectedIndex = index
                                    adapter.notifyItemChanged(index, true)
                                    val smoothScroller = SmoothScroller(fragment.context).apply { targetPosition = index }
                                    listView.layoutManager?.startSmoothScroll(smoothScroller)
                                }
                            }
                        }
                    }
                    // select the clip's mask in the list, or click the item at position 1 if the clip has no mask
                    val maskClip = fragment.effectClip?.timelineClip as? TimelinePiPClip
                    if (maskClip != null) {
                        val maskParams = maskClip.maskEffectParam
                        if (maskParams == null) {
                            binding.thumbnailList.findViewHolderForAdapterPosition(1)?.itemView?.callOnClick()
                        } else {
                            val listView = binding.thumbnailList
                            if (listView.adapter is PiPMaskAdapter) {
                                val adapter = listView.adapter as PiPMaskAdapter
                                // Type 2 always maps to position 0, whatever its mask file.
                                val index = when (maskParams.maskType) {
                                    2 -> {
                                        0
                                    }
                                    else -> {
                                        adapter.indexOfMask(maskParams.maskFile)
                                    }
                                }
                                if (index > -1) {
                                    adapter.selectedIndex = index
                                    adapter.notifyItemChanged(index, true)
                                    val smoothScroller = SmoothScroller(fragment.context).apply { targetPosition = index }
                                    listView.layoutManager?.startSmoothScroll(smoothScroller)
                                }
                            }
                            // Only the branch with a mask refreshes here; the no-mask branch stops
                            // at the simulated click.
                            ScenePlayer.getInstance().refreshMovie()
                        }
                    } else {
                        ScenePlayer.getInstance().refreshMovie()
                    }
                    // Hidden only on the needsRefresh path.
                    binding.loadingBar.visibility = View.GONE
                }
            }
            2 -> {
                val binding = fragment.binding!!
                // Restores the cover at once, without animation.
                binding.coverImage.alpha = 1f
            }
            else -> {
                val binding = fragment.binding!!
                // Final state: loading bar and scrim hidden, and list taps switched off.
                binding.loadingBar.visibility = View.GONE
                binding.scrimView.visibility = View.GONE
                // The cast throws for any other adapter type; this reverses the clickable = true
                // set by the click listener.
                binding.thumbnailList.adapter?.apply {
                    (this as PiPMaskAdapter).clickable = false
                }
            }
        }
    }
}
