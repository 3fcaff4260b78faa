/*
 * Shows the fragment's loading indicator while a page loads in the web view, and hides it when the
 * page finishes.
 */
package app.launcher

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

internal class LauncherWebViewClient(private val fragment: LauncherProfileFragment) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        fragment.binding.loadingIndicator.visibility = View.VISIBLE
        // The web view background is reset to white at every page start.
        fragment.binding.webView.setBackgroundColor(Color.WHITE)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        fragment.binding.loadingIndicator.visibility = View.GONE
    }
}
