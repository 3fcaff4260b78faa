/*
 * Handles confirm clicks for four text-tool fragments. The type code selects the branch, and each
 * branch casts the fragment to the class that code expects, so a mismatched pair throws
 * ClassCastException.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import android.view.View
import androidx.fragment.app.Fragment
import com.torletro.videoaddesigner.activity.VADEditActivity

class FragmentClickListener(private val type: Int, private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(type) {
            EDIT_TEXT -> {
                (fragment as EditTextFragment).run {
                    // Set before the text goes to the listener and before the back press closes
                    // the screen.
                    confirmed = true
                    listener?.onTextApply(binding.included.searchInput.text.toString())
                    activity?.onBackPressed()
                }
            }
            STYLE_PANEL -> (fragment as StylePanel).activity?.onBackPressed()
            TEXT_DRAGGABLE -> (fragment as TextDraggableFragment).requireActivity().onBackPressed()
            else -> {
                // Any type other than 0, 1 or 2 must come with the options fragment. The scene is
                // moved with false before going back.
                fragment as TextToolOptionsFragment
                (fragment.requireActivity() as VADEditActivity).moveUpScene(false)
                fragment.requireActivity().onBackPressed()
            }
        }
    }

    companion object {
        const val EDIT_TEXT: Int = 0
        const val STYLE_PANEL: Int = 1
        const val TEXT_DRAGGABLE: Int = 2
    }
}
