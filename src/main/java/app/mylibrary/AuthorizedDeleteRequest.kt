/*
 * Builds an authorized DELETE request: the awaited awaitCreditCheck result becomes the
 * Authorization bearer value, and PathUtils adds the X-Subscription-Token header.
 */
package app.mylibrary

import okhttp3.Request
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI
import util.PathUtils

internal suspend fun authorizedDeleteRequest(
    url: String,
): Request {
    val foresight = MyLibraryServerAPI.awaitCreditCheck()
    return Request.Builder().run {
        url(url)
        delete()
        addHeader("Authorization", "Bearer $foresight")
        // Its returned Request is the function's result, so this call must stay last.
        PathUtils.addSubscriptionHeader(
            tokenType = "Bearer ",
            subscriptionToken = MyLibraryServerAPI.subscriptionToken,
            urlRequestBuilder = this,
            headerName = "X-Subscription-Token"
        )
    }
}
