/*
 * This handles a click on a ClipMessageDialog. Action 0 closes the dialog and reloads templates
 * through the fragment's view model. Any other action closes it and goes back.
 */
package app.filter.ui

import android.view.View
import com.torletro.videoaddesigner.toolfragment.filtertool.FilterFragment
import com.torletro.videoaddesigner.ui.ClipSelection.ClipMessageDialog

class FilterDismissListener(val dialog: ClipMessageDialog,
                            val fragment: FilterFragment,
                            val action: Int
) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                dialog.dismiss()
                fragment.viewModel.loadTemplates()
            }

            else -> { // Turn back to previous page
                dialog.dismiss()
                // isAdded guards requireActivity(), which throws when the fragment is not
                // attached.
                if (fragment.isAdded) {
                    fragment.requireActivity().onBackPressed()
                }
            }
        }
    }
}
