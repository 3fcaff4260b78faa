/*
 * Builds a GET request for the URI, suspending until the credit check yields a token for the
 * Authorization header, and adds the subscription token header.
 */
package app.mylibrary

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI
import okhttp3.Request

internal suspend fun buildAuthHeader(uri: String): Request {
    val token = MyLibraryServerAPI.awaitCreditCheck()

    return Request.Builder().apply {
        url(uri)
        get()

        header("Authorization", "Bearer $token")

        val subscriptionToken = MyLibraryServerAPI.subscriptionToken
        header("X-Subscription-Token", "Bearer $subscriptionToken")
    }.build()
}
