package app.cutout.task

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import com.torletro.videoaddesigner.toolfragment.cutouttool.CutoutManualAutoFragment
import kotlin.jvm.internal.Ref

/**
 * Keeps the scan line of the automatic cutout sweeping while the segmentation runs: a pass that
 * ends before the result is ready starts the next pass back the other way; the first pass that
 * ends after it reveals the cut-out object (CutoutAnimatorUpdateListener type 1) and then hands the
 * result over (DelayedShowRunnable type 3). [randomRes] is the sweep variant DelayedShowRunnable
 * drew.
 */
class ProgressAnimatorListener(
    val animatorFraction: ValueAnimator,
    val upStart: Float,
    val upEnd: Float,
    /** The last pass ended at the bottom edge. */
    val validAnimator: Ref.BooleanRef,
    val fragment: CutoutManualAutoFragment,
    /** The result has been revealed; later ends do nothing. */
    val invalidAnimator: Ref.BooleanRef,
    val randomRes: Ref.IntRef,
    /** The last pass ended at the top edge. */
    val validFraction: Ref.BooleanRef
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        if (invalidAnimator.element) return
        if (fragment.resultReady) {
            invalidAnimator.element = true
            val reveal = ValueAnimator.ofInt(0, fragment.binding.thumbnailView.width)
            reveal.addUpdateListener(CutoutAnimatorUpdateListener(fragment, 1))
            reveal.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    fragment.binding.root.post(DelayedShowRunnable(fragment, 3))
                }
            })
            reveal.duration = 600
            reveal.start()
            return
        }
        val endedAtBottom = !validAnimator.element
        validAnimator.element = endedAtBottom
        validFraction.element = !endedAtBottom
        if (endedAtBottom) {
            animatorFraction.setFloatValues(upEnd, upStart)
        } else {
            animatorFraction.setFloatValues(upStart, upEnd)
        }
        animatorFraction.start()
    }
}
