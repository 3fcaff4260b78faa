/*
 * Watches the sign-in WebView's navigations and turns a returning status URL into a login result
 * on the page's loginCallback. Both overloads funnel non-empty URLs into handleUrl and always
 * return false, so the WebView still loads every URL itself.
 */
package com.torletro.csemobile.util

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

internal class SignWebViewClient(internal val page: SignPage) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url?.toString()
        if (!url.isNullOrEmpty()) {
            handleUrl(url)
        }
        return false
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        handleUrl(url!!)
        return false
    }

    private fun handleUrl(url: String) {
        val callback = page.loginCallback
        // With no network the callback schedules its own retry and returns false, so this URL is
        // dropped; with no callback set, parsing goes on but no result is delivered.
        if (callback != null && !callback.onNetworkConntected()) {
            return
        }
        val memberParam = Uri.parse(url).getQueryParameter(ServerConfig.KEY_MEMBER)
        if (ServerConfig.DEFAULT_MEMBER == memberParam || !url.contains(ServerConfig.PATH)) {
            return
        }

        val parsed = Uri.parse(url)
        // Only a URL carrying a status parameter counts as a login result.
        val status = parsed.getQueryParameter(ServerConfig.KEY_STATUS) ?: return

        val accessToken = parsed.getQueryParameter(ServerConfig.KEY_TOKEN)
        val accountId = parsed.getQueryParameter(ServerConfig.KEY_MEMBER_TOKEN)
        val refreshToken = parsed.getQueryParameter(ServerConfig.KEY_REFRESH)

        // Success needs status exactly "OK" and a non-empty token; status=OK with an empty token
        // reports failure.
        if ("OK" == status && !TextUtils.isEmpty(accessToken)) {
            page.loginCallback?.onSuccess(accessToken!!, accountId, refreshToken)
        } else {
            page.loginCallback?.onFailure(status, url, Exception())
        }
    }
}
