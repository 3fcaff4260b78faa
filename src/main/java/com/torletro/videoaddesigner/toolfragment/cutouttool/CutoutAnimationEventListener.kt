/*
 * When the scale-image view finishes an animation without interruption, posts a
 * DelayedShowRunnable for the fragment 500 ms later; both kinds of interruption do nothing.
 */
package com.torletro.videoaddesigner.toolfragment.cutouttool

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

import app.cutout.task.DelayedShowRunnable

class CutoutAnimationEventListener(private val fragment: CutoutManualAutoFragment): SubsamplingScaleImageView.OnAnimationEventListener {
    override fun onComplete() {
        fragment.binding.root.postDelayed(DelayedShowRunnable(fragment, 3), 500L)

    }

    override fun onInterruptedByNewAnim() {

    }

    override fun onInterruptedByUser() {

    }
}
