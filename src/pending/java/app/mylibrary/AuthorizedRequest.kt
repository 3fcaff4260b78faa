package app.mylibrary

import W7.w_2
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI
import util.PathUtils

/**
 * Waits for the credit check before building, so the returned token is sent as the bearer
 * credential; the subscription token is read separately.
 */
internal suspend fun authorizedRequest(
    url: String,
): w_2 {
    val foresight = MyLibraryServerAPI.awaitCreditCheck()
    return w_2.a_2().run {
        k(url)
        d()
        addHeaderAndSubscription(this, foresight)
    }
}

/**
 * Adds the bearer header, then the subscription header, and returns whatever the subscription
 * helper produces.
 */
private fun addHeaderAndSubscription(builder: w_2.a_2, token: String): w_2 {
    builder.a("Authorization", "Bearer $token")
    return PathUtils.addSubscriptionHeader(
        tokenType = "Bearer ",
        subscriptionToken = MyLibraryServerAPI.getSubscriptionToken(),
        urlRequestBuilder = builder,
        headerName = "X-Subscription-Token"
    )
}
