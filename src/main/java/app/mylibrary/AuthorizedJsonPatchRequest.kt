/*
 * Builds an authorized PATCH request with a JSON string body. The Authorization header carries the
 * bearer value from the awaited credit check, and PathUtils adds the subscription header as the
 * final step.
 */
package app.mylibrary

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI
import util.PathUtils

internal suspend fun authorizedJsonPatchRequest(
    url: String,
    body: String?
): Request {
    val foresight = MyLibraryServerAPI.awaitCreditCheck()

    return Request.Builder().run {
        url(url)
        // request body sent as application/json
        patch(
            body!!.toRequestBody(
                "application/json".toMediaType()
            )
        )
        addHeader("Content-Type", "application/json")
        addHeader("Authorization", "Bearer $foresight")
        PathUtils.addSubscriptionHeader(
            tokenType = "Bearer ",
            subscriptionToken = MyLibraryServerAPI.subscriptionToken,
            urlRequestBuilder = this,
            headerName = "X-Subscription-Token"
        )
    }
}
