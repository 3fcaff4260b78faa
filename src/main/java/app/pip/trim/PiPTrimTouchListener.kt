/*
 * Handles the two gestures of the PiP trim screen: dragging the thumbnail strip to choose the
 * clip's in point, and moving or pinch-scaling the PiP clip in the preview. Fields of the fragment
 * hold the state shared between down, move and up events. The down event takes a snapshot of the
 * start positions or the start transform, and each move recomputes from that snapshot rather than
 * from the previous move. Every change is pushed to the clip or scene editor at once, and the play
 * icon stays disabled until the finger lifts.
 */
package app.pip.trim

import android.graphics.Matrix
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ScenePlayer.HighlightItemController
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPTrimMoveFragment
import util.SharedHelpers

/** Touch handling for [PiPTrimMoveFragment]; mode: 0=drag the trim strip, any other=move or scale the PiP clip */
class PiPTrimTouchListener(private val fragment: PiPTrimMoveFragment, private val mode: Int) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (mode) {
            0 -> {
                // The action codes below are the MotionEvent constants: 0 is down, 1 is up, 2 is
                // move, and 5 is a second pointer going down.
                when (event.action and MotionEvent.ACTION_MASK) {
                    0 -> {
                        // The raw screen point is kept so that each move measures the finger's
                        // total travel since touch-down.
                        fragment.startPoint.set(event.rawX, event.rawY)
                        val binding = fragment.binding!!
                        // These params are a touch-down snapshot. Moves give the strip new params
                        // objects, so the snapshot stays fixed for the whole drag.
                        fragment.trimLayoutParams = binding.iconExtra.getLayoutParams() as RelativeLayout.LayoutParams
                        fragment.frameLayoutParams = binding.badgeLayout.getLayoutParams() as FrameLayout.LayoutParams
                        binding.iconThumbnail.setImageResource(R.drawable.vst_play_nml)
                        binding.iconThumbnail.isEnabled = false
                        if (ScenePlayer.getInstance().isPlaying) {
                            ScenePlayer.getInstance().pause()
                        }
                        var index: Int = 0
                        val sceneProvider = fragment.sceneProvider
                        if (sceneProvider != null) {
                            val currentSceneInfo = sceneProvider.currentSceneInfo
                            if (currentSceneInfo != null) {
                                index = currentSceneInfo.sceneIndex.get()
                            }
                        }
                        // Seeks to the current scene's marker, or to scene 0 when there is no
                        // provider or scene info.
                        ScenePlayer.getInstance().seekToSceneMarker(index)
                    }
                    1 -> {
                        // Re-enabling the icon also lets the delayed resume step start playback
                        // again, since that step checks this flag.
                        fragment.binding!!.iconThumbnail.isEnabled = true
                    }
                    2 -> {
                        val rawX = event.getRawX() - fragment.startPoint.x
                        val frameParams = fragment.frameLayoutParams
                        if (frameParams != null) {
                            val sliderParams = fragment.trimLayoutParams
                            if (sliderParams != null) {
                                val leftMargin = frameParams.leftMargin
                                val sliderLeftMargin = sliderParams.leftMargin
                                // keep the slider window inside the strip
                                var offset: Float
                                // The strip is wider than the fixed slider window and slides under
                                // it. If the strip's left edge would pass the slider's left edge,
                                // the offset is clamped so both left margins match, which gives in
                                // point 0. Otherwise, finger travel shorter than frameRight minus
                                // sliderRight is replaced by that limit, so the strip's right
                                // margin stops at the slider's.
                                if (leftMargin - sliderLeftMargin + rawX > 0.0f) {
                                    offset = (-leftMargin + sliderLeftMargin).toFloat()
                                } else {
                                    offset = (frameParams.rightMargin - sliderParams.rightMargin).toFloat()
                                    if (offset - rawX <= 0.0f) offset = rawX
                                }

                                val layoutParams = FrameLayout.LayoutParams(frameParams.width, frameParams.height)
                                layoutParams.leftMargin = frameParams.leftMargin + Math.round(offset)
                                layoutParams.rightMargin = frameParams.rightMargin - Math.round(offset)
                                fragment.binding!!.badgeLayout.setLayoutParams(layoutParams)
                                val width = layoutParams.width
                                val sliderWidth = sliderParams.width
                                // Equal widths leave no room to slide, so the division is skipped
                                // and inPointUs keeps its last value.
                                if (width != sliderWidth) {
                                    val marginDelta = (-layoutParams.leftMargin + sliderParams.leftMargin).toLong()
                                    // The strip's shift relative to the slider maps linearly onto
                                    // the untrimmed rest of the clip. Example: strip width 1000,
                                    // slider width 200, clip 10,000,000 us, trim length 2,000,000
                                    // us, and strip left margin 400 less than the slider's: 400 ×
                                    // 8,000,000 / 800 = 4,000,000 us.
                                    fragment.inPointUs = marginDelta * (fragment.clipDurationUs - fragment.trimLengthUs) / (width - sliderWidth).toLong()
                                }
                            }
                        }

                        fragment.updateTimeLabel(fragment.inPointUs)
                        val clip = fragment.pipClip
                        if (clip != null) {
                            clip.setInTimeUs(fragment.inPointUs)
                            // The out point follows the in point, so the trimmed length stays at
                            // trimLengthUs while the window slides.
                            clip.setOutTimeUs(fragment.inPointUs + fragment.trimLengthUs)
                            val sceneProvider = fragment.sceneProvider
                            if (sceneProvider != null) {
                                val scenePlayer = sceneProvider.scenePlayer
                                scenePlayer?.refreshWithReCompile()
                            }
                        }
                    }
                }
            }
            else -> {
                when (event.action and MotionEvent.ACTION_MASK) {
                    0 -> {
                        // A single-finger press sets isPinching, which here marks a move gesture.
                        // A second finger clears it and switches move events to scaling.
                        fragment.isPinching = true
                        fragment.touchStart.set(event.rawX, event.rawY)
                        val clip = fragment.pipClip
                        // A copy of the clip's first transform is the base for every later move or
                        // scale, so repeated events do not add up.
                        fragment.startParams = clip?.getFirstTransform()?.copy()
                        val binding = fragment.binding
                        binding!!.iconThumbnail.setImageResource(R.drawable.vst_play_nml)
                        binding.iconThumbnail.isEnabled = false
                        if (ScenePlayer.getInstance().isPlaying) {
                            ScenePlayer.getInstance().pause()
                        }
                    }
                    1 -> {
                        fragment.isPinching = false
                        // Clearing the start distance and the start transform ends the gesture,
                        // and the next touch-down takes a fresh snapshot.
                        fragment.pinchStartDistance = 0f
                        fragment.startParams = null
                        fragment.binding!!.iconThumbnail.isEnabled = true
                    }
                    2 -> {
                        if (fragment.isPinching) {
                            val layoutParams = fragment.binding!!.actionsLayout.getLayoutParams()
                            // Finger travel is divided by the preview container's size, which
                            // gives the shift as a fraction of its width and height.
                            val deltaX = (event.rawX - fragment.touchStart.x) / layoutParams.width
                            val deltaY = (event.rawY - fragment.touchStart.y) / layoutParams.height
                            val moveParams = fragment.startParams?.copy()
                            if (moveParams != null) {
                                val positionX = moveParams.getPositionX()
                                val positionY = moveParams.getPositionY()
                                moveParams.setPosition(positionX + deltaX, positionY + deltaY)
                                val sceneProvider = fragment.sceneProvider
                                // The scene index falls back to 0 when there is no provider or
                                // scene info.
                                val index = sceneProvider?.currentSceneInfo?.sceneIndex?.get() ?: 0
                                val sceneEditor = fragment.sceneProvider?.sceneEditor
                                sceneEditor?.applyPipTransform(fragment.pipClip, moveParams, index)
                                fragment.sceneProvider?.sceneEditor?.markSceneDirty(index, true)
                                fragment.sceneProvider?.scenePlayer?.refreshMovie()
                            }
                        } else if (event.pointerCount > 1) {
                            // The growth of the finger distance since the second finger went down
                            // is passed to SharedHelpers.mapToRange, together with the hypotenuse
                            // of pinchStartX and pinchStartY and the values 1.5 and 1.0.
                            val scale = SharedHelpers.mapToRange(
                                HighlightItemController.pointerDistance(
                                    event
                                ) - fragment.pinchStartDistance,
                                Math.hypot(
                                    fragment.pinchStartX.toDouble(), fragment.pinchStartY.toDouble()
                                ).toFloat(),
                                1.5f,
                                1.0f
                            )
                            val scaleParams = fragment.startParams?.copy()
                            if (scaleParams != null) {
                                // Size is scaled from the start snapshot, not from the last move.
                                val width = scaleParams.getWidth() * scale
                                val height = scaleParams.getHeight() * scale
                                scaleParams.setSize(width, height)
                                // When the clip has a mask, the position is also recomputed from
                                // the mask center.
                                val maskEffectParam = fragment.pipClip?.getMaskEffectParam()
                                if (maskEffectParam != null) {
                                    val startParams = fragment.startParams
                                    if (startParams != null) {
                                        val startX = startParams.getPositionX()!!
                                        val startY = startParams.getPositionY()!!
                                        val startWidth = startParams.getWidth()!!
                                        val startHeight = startParams.getHeight()!!
                                        val rotation = startParams.getRotation()!!
                                        // Subtracting 0.5 and multiplying by the start size turns
                                        // the mask center into an offset from the clip's start
                                        // position. Example: a center of 0.75 on a clip 0.4 wide
                                        // at x 0.5 gives 0.5 + 0.4 × 0.25 = 0.6.
                                        val centerPositionX = maskEffectParam.getCenterPositionX() - 0.5f
                                        val centerPositionY = maskEffectParam.getCenterPositionY() - 0.5f
                                        val centerX = startX + (startWidth * centerPositionX)
                                        val centerY = startY + (startHeight * centerPositionY)
                                        // rotate the mask center around the clip position
                                        val matrix = Matrix()
                                        val array = floatArrayOf(centerX, centerY)
                                        // The offset point is rotated by the clip's rotation
                                        // around its start position, so the point follows the
                                        // clip's rotation.
                                        matrix.setRotate(rotation, startX, startY)
                                        matrix.mapPoints(array)
                                        // For each axis, GlfxUtils.scaleOffset receives the start
                                        // position, the rotated mask point and the scale, and its
                                        // result becomes the new position.
                                        val positionX =
                                            GlfxUtils.scaleOffset(startX, array[0], scale, array[0])
                                        val positionY =
                                            GlfxUtils.scaleOffset(startY, array[1], scale, array[1])
                                        scaleParams.setPosition(positionX, positionY)
                                    }
                                }
                                val sceneProvider = fragment.sceneProvider
                                val index = sceneProvider?.currentSceneInfo?.sceneIndex?.get() ?: 0
                                val sceneEditor = fragment.sceneProvider?.sceneEditor
                                sceneEditor?.applyPipTransform(fragment.pipClip, scaleParams, index)
                                fragment.sceneProvider?.sceneEditor?.markSceneDirty(index, true)
                                fragment.sceneProvider?.scenePlayer?.refreshMovie()
                            }
                        }
                    }
                    // A second finger ends moving and records the finger distance that later scale
                    // changes are measured from.
                    5 -> {
                        fragment.isPinching = false
                        fragment.pinchStartDistance = HighlightItemController.pointerDistance(event)
                    }
                }
            }
        }
        // Consuming every event keeps the move and up events coming to this listener.
        return true
    }
}
