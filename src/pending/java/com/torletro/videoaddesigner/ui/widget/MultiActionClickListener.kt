package com.torletro.videoaddesigner.ui.widget

import android.view.View

/**
 * Click listener shared by several screens: action picks what the click does to target (and arg,
 * where the screen passes one).
 */
class MultiActionClickListener(val target: Any, val action: Int, val arg: Any?) : View.OnClickListener {
    constructor(target: Any, action: Int) : this(target, action, null)

    constructor(target: Any, arg: Any) : this(target, -1, arg)

    override fun onClick(view: View) {
        when (action) {
            1 -> (target as MessageDialogFragment).dismiss()
        }
    }
}
