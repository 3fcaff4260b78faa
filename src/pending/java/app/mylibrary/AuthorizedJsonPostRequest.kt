package app.mylibrary

import W7.s_2
import W7.w_2
import W7.z_2
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI
import util.PathUtils

internal suspend fun authorizedJsonPostRequest(
    url: String,
    body: String?
): w_2 {
    // The credit check is awaited first because its result is the bearer token written below.
    val foresight = MyLibraryServerAPI.awaitCreditCheck()

    return w_2.a_2().run {
        k(url)
        // request body sent as application/json
        h(
            z_2.a_2.b(
                body!!,
                s_2.a_2.b("application/json")
            )
        )
        // Declared explicitly alongside the body's own media type.
        a("Content-Type", "application/json")
        a("Authorization", "Bearer $foresight")
        PathUtils.addSubscriptionHeader(
            tokenType = "Bearer ",
            subscriptionToken = MyLibraryServerAPI.getSubscriptionToken(),
            urlRequestBuilder = this,
            headerName = "X-Subscription-Token"
        )
    }
}
