/*
 * Routes the system back press: in search mode it leaves search, otherwise the host activity
 * handles back.
 */
package app.launcher

import androidx.activity.OnBackPressedCallback

class BackPressCallback(val fragment: ProjectSelectionFragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        if (fragment.isSearchMode) {
            fragment.exitSearchMode()
        } else {
            fragment.projectSelectionActivity.onBackPressed()
        }
    }
}
