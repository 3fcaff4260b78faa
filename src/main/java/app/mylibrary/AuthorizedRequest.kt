/*
 * Builds an authorized GET request and hands both headers to a private helper; the Request that
 * helper returns becomes the result.
 */
package app.mylibrary

import okhttp3.Request
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI
import util.PathUtils

internal suspend fun authorizedRequest(
    url: String,
): Request {
    val foresight = MyLibraryServerAPI.awaitCreditCheck()
    return Request.Builder().run {
        url(url)
        get()
        addHeaderAndSubscription(this, foresight)
    }
}

/**
 * Adds the bearer Authorization header for token, then returns whatever
 * PathUtils.addSubscriptionHeader yields from the builder and the stored subscription token.
 */
private fun addHeaderAndSubscription(builder: Request.Builder, token: String): Request {
    builder.addHeader("Authorization", "Bearer $token")
    return PathUtils.addSubscriptionHeader(
        tokenType = "Bearer ",
        subscriptionToken = MyLibraryServerAPI.subscriptionToken,
        urlRequestBuilder = builder,
        headerName = "X-Subscription-Token"
    )
}
