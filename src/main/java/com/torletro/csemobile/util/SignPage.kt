/*
 * Supplies a sign-in WebView whose address each subclass gives through buildUrl. The WebView is
 * created, loaded and configured only on the first read of webViewLazy.value, and its
 * SignWebViewClient reads loginCallback from this page on each navigation it intercepts.
 */
package com.torletro.csemobile.util

import android.content.Context
import android.webkit.WebView
import com.torletro.videoaddesigner.activity.LoginResultHandler
import app.net2.PopupWebChromeClient

abstract class SignPage(context: Context) {
    var loginCallback: LoginResultHandler? = null

    interface OnLogInCallback {
        fun onNetworkConntected(): Boolean

        fun onFailure(status: String?, logInUrl: String, e: Exception)
        fun onSuccess(token: String, memberToken: String?, refreshToken: String?)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    abstract fun buildUrl(): String

    /**
     * Deferring the build to first access lets buildUrl read subclass properties, which are still
     * unassigned while this base constructor runs.
     */
    val webViewLazy: Lazy<WebView> = lazy {
        val webView = WebView(context)
        webView.loadUrl(buildUrl())
        val webSettings = webView.settings
        webSettings.builtInZoomControls = false
        webSettings.setSupportZoom(false)
        webSettings.minimumFontSize = 16
        webSettings.displayZoomControls = false
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.setSupportMultipleWindows(true)
        webView.webChromeClient = PopupWebChromeClient()
        webView.webViewClient = SignWebViewClient(this)
        webView
    }
}
