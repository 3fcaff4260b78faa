package app.mylibrary

import W7.w_2
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI
import util.PathUtils

internal suspend fun authorizedDeleteRequest(
    url: String,
): w_2 {
    // The credit check is awaited before building, and its result becomes the bearer token.
    val foresight = MyLibraryServerAPI.awaitCreditCheck()
    return w_2.a_2().run {
        k(url)
        d()
        a("Authorization", "Bearer $foresight")
        // The built request comes from this helper, so its result is returned.
        PathUtils.addSubscriptionHeader(
            tokenType = "Bearer ",
            subscriptionToken = MyLibraryServerAPI.getSubscriptionToken(),
            urlRequestBuilder = this,
            headerName = "X-Subscription-Token"
        )
    }
}
