/*
 * Back presses step back through the web view history and fall through to the activity once none
 * is left.
 */
package app.launcher

import androidx.activity.OnBackPressedCallback

internal class WebHistoryBackPressCallback(private val owner: LauncherProfileFragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        if (owner.binding.webView.canGoBack()) owner.binding.webView.goBack() else owner.activity.onBackPressed()
    }
}
