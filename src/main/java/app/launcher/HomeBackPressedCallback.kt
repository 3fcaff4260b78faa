package app.launcher

import androidx.activity.OnBackPressedCallback

/**
 * Back on the home page: from any feature tab it returns to the "popular" tab; on that tab it
 * leaves the app.
 */
class HomeBackPressedCallback(private val fragment: LauncherHomeFragment) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        // A page opened over the home (the template search) is closed first.
        if (fragment.parentFragmentManager.backStackEntryCount > 0) {
            fragment.parentFragmentManager.popBackStack()
        } else if (LauncherHomeFragment.currentFeature != "popular") {
            fragment.selectFeature("popular")
        } else {
            fragment.requireActivity().finish()
        }
    }
}
