/*
 * Click handler for LoginActivity: action 0 steps back, any other value hides the inner layout
 * behind a progress bar and reloads the login page.
 */
package com.torletro.videoaddesigner.activity

import android.view.View

class LoginClickListener(private val activity: LoginActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // Reading value builds and loads the WebView if it does not exist yet.
                val webView = activity.signPage?.webViewLazy?.value
                if (webView?.canGoBack() == true) {
                    webView.goBack()
                } else {
                    activity.onBackPressed()
                }
            }
            else -> {
                activity.binding.progressBar.setVisibility(View.VISIBLE)
                activity.binding.innerBinding.root.setVisibility(View.GONE)
                activity.showLoginPage()
            }
        }
    }
}
