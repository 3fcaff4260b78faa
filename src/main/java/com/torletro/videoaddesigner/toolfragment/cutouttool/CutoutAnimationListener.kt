/*
 * Drives a back-and-forth scan animation: each time the shared value animator ends, the listener
 * flips the scan icon and restarts the animator in the opposite direction. State is shared through
 * Ref holders: isShow records which end the animator stopped nearer, showCount counts the passes
 * left once the cutout is finished, and ok and isExpand mark phases that each start a clip
 * animation alongside a pass. When the count has run out during the expand phase, the icon fades
 * and a CutoutViewTask is posted instead of another pass.
 */
package com.torletro.videoaddesigner.toolfragment.cutouttool

import com.torletro.videoaddesigner.toolfragment.peldetix.CutoutAutoFragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator

import app.cutout.task.AnimatorStartRunnable
import app.cutout.task.CutoutAnimationUpdater
import app.cutout.task.CutoutClipUpdater
import app.cutout.task.CutoutViewTask

import kotlin.jvm.internal.Ref
import kotlin.math.abs

class CutoutAnimationListener(
    private val animator: ValueAnimator,
    private val animStart: Float,
    private val animEnd: Float,
    private val isExpand: Ref.BooleanRef,
    private val fragment: CutoutAutoFragment,
    private val isShow: Ref.BooleanRef,
    private val showCount: Ref.IntRef,
    private val ok: Ref.BooleanRef,
): Animator.AnimatorListener {
    fun restartAnimation() {
        // Play the next pass in the opposite direction
        if (animator.animatedValue as Float == animStart)
            animator.setFloatValues(animStart, animEnd)
        else
            animator.setFloatValues(animEnd, animStart)
        // Matches the clip animations started in onAnimationStart: 2500 ms in the expand phase,
        // 1200 ms otherwise.
        animator.duration = if (isExpand.element) 2500L else 1200L
        fragment.binding.root.post(AnimatorStartRunnable(animator, 0))
    }

    /**
     * Turns the scan icon about its X axis, to 0° when showing and to -180° otherwise.
     */
    fun rotateIcon(isShow: Boolean) {
        val binding = fragment.binding
        ObjectAnimator.ofFloat(binding.scanImageView, "rotationX", if (isShow) 0f else -180f).apply {
            setDuration(250L)
            interpolator = DecelerateInterpolator()
            start()
        }
    }

    override fun onAnimationStart(animation: Animator) {
        val binding = fragment.binding
        // ok is checked first, so if both flags are set, only the okImageView clip runs. Sizes are
        // read when the pass starts, so a view that has not been laid out yet gives 0.
        if (ok.element) {
            val maxW = binding.okImageView.width
            val maxHeight = binding.okImageView.height
            ValueAnimator.ofInt(0, maxHeight).apply {
                addUpdateListener(CutoutClipUpdater(isShow, maxHeight, maxW, fragment, 0))
                duration = 1200L
                start()
            }
        } else if (isExpand.element) {
            val maxW = binding.backgroundImageView.width
            val maxHeight = binding.backgroundImageView.height
            ValueAnimator.ofInt(0, maxHeight).apply {
                addUpdateListener(CutoutClipUpdater(isShow, maxHeight, maxW, fragment, 1))
                duration = 2500L
                start()
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        // True when the animator stopped nearer animEnd; with start 0, end 1 and value 1, |0| <
        // |1| gives true.
        isShow.element = abs((animator.animatedValue as Float - animEnd)) < abs((animator.animatedValue as Float - animStart))

        // The count only drops once the cutout is finished. With showCount 1, the first finished
        // pass leaves it at 0 and loops again, and the next reaches -1. From then on it stays
        // negative, so each later pass advances a phase: ok set, then ok cleared and isExpand set,
        // then the ending.
        if (fragment.isCutoutFinished && --showCount.element < 0) {
            if (isExpand.element) {
                val binding = fragment.binding
                val hideOverlayIn = ObjectAnimator.ofFloat(binding.scanImageView, "alpha", 0f)
                val hideBgIconThumbnailIn = ValueAnimator.ofInt(0, binding.scanReadyImageView.width)
                hideBgIconThumbnailIn.addUpdateListener(CutoutAnimationUpdater(fragment, 1))
                AnimatorSet().setDuration(200L).apply {
                    playTogether(hideOverlayIn, hideBgIconThumbnailIn)
                    start()
                }
                // No restartAnimation here, so the loop stops; the task runs 1500 ms later, well
                // after the 200 ms fade.
                binding.root.postDelayed(CutoutViewTask(fragment, 3), 1500L)
            } else {
                if (ok.element) {
                    ok.element = false
                    isExpand.element = true
                } else
                    ok.element = true

                rotateIcon(isShow.element)
                restartAnimation()
            }
        } else {
            rotateIcon(isShow.element)
            restartAnimation()
        }
    }
}
