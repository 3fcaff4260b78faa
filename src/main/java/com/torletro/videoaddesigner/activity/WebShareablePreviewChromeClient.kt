/*
 * A WebChromeClient whose title and progress callbacks have empty bodies, so neither event changes
 * anything.
 */
package com.torletro.videoaddesigner.activity

import android.webkit.WebChromeClient
import android.webkit.WebView

class WebShareablePreviewChromeClient: WebChromeClient() {

    // This class is defined for WebShareablePreviewActivity.
    override fun onReceivedTitle(view: WebView, title: String) { }

    override fun onProgressChanged(view: WebView, newProgress: Int) { }
}
