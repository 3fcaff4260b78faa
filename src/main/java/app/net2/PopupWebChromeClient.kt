package app.net2

import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Chrome client of the member sign page, which allows multiple windows: a page that opens a new
 * window (a terms or help link) gets a throwaway WebView whose first link leaves for the external
 * browser through ExternalLinkClient.
 */
class PopupWebChromeClient : WebChromeClient() {
    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        val popup = WebView(view.context)
        popup.webViewClient = ExternalLinkClient()
        val transport = resultMsg.obj as WebView.WebViewTransport
        transport.webView = popup
        resultMsg.sendToTarget()
        return true
    }
}
