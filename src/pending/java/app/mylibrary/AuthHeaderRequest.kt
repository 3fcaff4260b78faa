package app.mylibrary

import W7.w_2
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI

suspend fun authHeaderRequest(token: String): w_2 {
    // Suspends for the credit check before any header is built, so both tokens are read after it
    // completes.
    val creditToken = MyLibraryServerAPI.awaitCreditCheck()
    return w_2.a_2().run {
        k(token)
        w_2.a_2.c(this)
        a("Authorization", "Bearer $creditToken")
        a("X-Subscription-Token", "Bearer ${MyLibraryServerAPI.getSubscriptionToken()}")
        d()
    }
}
