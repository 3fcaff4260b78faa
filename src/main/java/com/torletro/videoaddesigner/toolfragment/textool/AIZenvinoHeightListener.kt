/*
 * Reports the price layout's measured height to the fragment's listener after a layout pass,
 * removing itself first so it reports only once.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import android.view.ViewTreeObserver

internal class AIZenvinoHeightListener(private val fragment: AIZenvinoFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        fragment.binding.priceLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        fragment.fragmentListener?.onHeightReady(fragment.binding.priceLayout.height.toFloat())
    }
}
