/*
 * Function object that casts its argument to Int and stores it in the target's dividerPosition.
 * Every kind takes the same path, and a null argument throws at the !! unwrap.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import app.ui.scroll.FirstDividerItemDecoration

class IntValueSetter(
        private val target: FirstDividerItemDecoration,
        private val kind: Int
): (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val p1 = p1 as Int?
        when(kind) {
            0 -> target.dividerPosition = p1!!
            1 -> target.dividerPosition = p1!!
            2 -> target.dividerPosition = p1!!
            else -> target.dividerPosition = p1!!
        }
    }
}
