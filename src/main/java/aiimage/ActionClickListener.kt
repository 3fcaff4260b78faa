package aiimage

import android.view.View

/**
 * The detail result screen's toolbar buttons: 0 saves the images to the pictures folder, 1 starts
 * a new project from them, 2 leaves the detail page the way the back key does.
 */
class ActionClickListener(private val fragment: AIImageDetailResultFragment, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> fragment.performAction(ToolbarAction.Save)
            1 -> fragment.performAction(ToolbarAction.ExportProject)
            else -> fragment.activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }
}
