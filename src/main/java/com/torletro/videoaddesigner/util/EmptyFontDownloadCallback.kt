package com.torletro.videoaddesigner.util

/**
 * For callers that must pass a callback but ignore completion.
 */
class EmptyFontDownloadCallback : MissingFontUtil.FontDownloadCallback {
    override fun onFinish(guid: String) {
        // The result is ignored.
    }
}
