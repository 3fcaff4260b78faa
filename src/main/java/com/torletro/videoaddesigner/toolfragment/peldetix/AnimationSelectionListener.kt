package com.torletro.videoaddesigner.toolfragment.peldetix

import app.pip.trim.AnimationDirection
import com.torletro.videoaddesigner.toolfragment.peldetix.adapter.PiPAnimationAdapter

/**
 * A picked PiP animation becomes the clip's in or out animation, by the tab that is selected, and
 * the category strip follows it.
 */
class AnimationSelectionListener(private val fragment: PiPAnimationToolSubFragment) :
    PiPAnimationAdapter.ItemClickListener {

    override fun onAnimationClicked(transitionName: String?, categoryRes: Int, position: Int) {
        when (fragment.animationDirection) {
            AnimationDirection.IN -> fragment.toolListener?.onInAnimationChanged(fragment.timelineUnit, transitionName)
            AnimationDirection.OUT -> fragment.toolListener?.onOutAnimationChanged(fragment.timelineUnit, transitionName)
        }
        fragment.scrollToAnimation(position)
    }
}
