/*
 * Builds the sign-in address from the server choice, ids, language, extra value and page type.
 * Blank optional values are left out, the member id falls back to ServerConfig.DEFAULT_MEMBER, and
 * the app flag is always added. A non-blank clientRect is then appended as raw text after the
 * builder has encoded the rest.
 */
package com.torletro.csemobile.util

import android.content.Context
import android.net.Uri
import app.net2.TaggedBase

class SignUrlPage(
    context: Context,
    private val useTestServer: Boolean,
    private val sid: String,
    private val uuid: String,
    private val langCode: String,
    private val memberId: String?,
    private val extraParam: String?,
    private val clientRect: String?,
    private val pageType: TaggedBase,
) : SignPage(context) {

    override fun buildUrl(): String {
        val type = pageType.value
        val baseUrl = if (useTestServer) ServerConfig.TEST_BASE else ServerConfig.PROD_BASE
        val builder = Uri.parse(baseUrl + ServerConfig.PATH).buildUpon()

        if (sid?.isNotBlank() == true) {
            builder.appendQueryParameter(ServerConfig.KEY_SESSION, sid)
        }
        if (uuid?.isNotBlank() == true) {
            builder.appendQueryParameter(ServerConfig.KEY_DEVICE, uuid)
        }
        // A member parameter is always present, and SignWebViewClient ignores any URL whose member
        // equals DEFAULT_MEMBER, so pages still carrying the default are not taken as login
        // results.
        if (memberId?.isNotBlank() == true) {
            builder.appendQueryParameter(ServerConfig.KEY_MEMBER, memberId)
        } else {
            builder.appendQueryParameter(ServerConfig.KEY_MEMBER, ServerConfig.DEFAULT_MEMBER)
        }
        if (extraParam?.isNotBlank() == true) {
            builder.appendQueryParameter(ServerConfig.KEY_EXTRA, extraParam)
        }
        if (langCode?.isNotBlank() == true) {
            builder.appendQueryParameter(ServerConfig.KEY_LANGUAGE, langCode)
        }
        // The page type from pageType.value is skipped only when empty, not when blank, unlike the
        // other values.
        if (type.isNotEmpty()) {
            builder.appendQueryParameter(ServerConfig.KEY_PAGE_TYPE, type)
        }
        builder.appendQueryParameter(ServerConfig.KEY_APP_FLAG, "true")

        val fullUrl = builder.build().toString()
        if (clientRect.isNullOrBlank()) return fullUrl

        return if (fullUrl.contains("?")) {
            fullUrl + "&" + ServerConfig.KEY_RECT + "=" + clientRect + "&" + ServerConfig.RECT_MARKER + "=rectangle"
        } else {
            fullUrl + "?" + ServerConfig.KEY_RECT + "=" + clientRect + "?" + ServerConfig.RECT_MARKER + "=rectangle"
        }
    }
}
