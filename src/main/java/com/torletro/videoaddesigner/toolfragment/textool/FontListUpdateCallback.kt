/*
 * Serves as a list callback, usable as a LiveData observer function, that pushes a new list to one
 * of two targets chosen by type. Type 0 gives colours to a FontColorAdapter, and any other type
 * refreshes an animation sub-fragment's adapter, reselects its animation and posts a follow-up
 * step.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontColorAdapter
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextStyleItem2

class FontListUpdateCallback(
    val target: Any,
    val type: Int
) : (List<*>) -> Unit {
    override fun invoke(list: List<*>) {
        when (type) {
            // The target must match the type; a mismatched target throws ClassCastException.
            0 -> (target as FontColorAdapter).setColors(list as List<TextStyleItem2>)
            else -> {
                val sub = target as TextAnimationToolSubFragment
                sub.adapter.setContents(list)
                // The selection is reapplied after setContents, so the chosen animation stays
                // marked in the new list.
                sub.adapter.selectAnimation(sub.selectedAnimation)
                // Posted to the root view so TextToolRunnable step 4 runs after the current frame,
                // once the new contents are in place.
                sub.binding!!.root.post(TextToolRunnable(sub, 4))
            }
        }
    }
}
