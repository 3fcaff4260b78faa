package com.torletro.videoaddesigner.toolfragment.textool

import androidx.fragment.app.Fragment
import com.torletro.videoaddesigner.toolfragment.ToolSubFragment

/**
 * A blank [ToolSubFragment] that forwards back presses to its listener.
 */
class DummyToolSubFragment : Fragment(), ToolSubFragment {

    var backPressedListener: OnBackPressedListener? = null

    /**
     * Always returns true, so the back press is consumed even when there is no listener or the
     * listener throws.
     */
    override fun onBackPressed(): Boolean {
        try {
            if (backPressedListener != null) backPressedListener!!.onDummyToolSubFragmentBackPressed()
        } catch (e: Exception) {
            // ignored, the back press is consumed either way
        }
        return true
    }

    interface OnBackPressedListener {
        fun onDummyToolSubFragmentBackPressed()
    }
}
