package app.mylibrary

import W7.s_2
import W7.w_2
import W7.z_2
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI

class AuthorizedJsonRequest(private val url: String, private val body: String) {
    /**
     * The credit token is awaited first, so the request is never built before the credit check
     * returns.
     */
    suspend operator fun invoke() = MyLibraryServerAPI.awaitCreditCheck().let { creditToken ->
            w_2.a_2().let { requestBuilder ->

                requestBuilder.k(url)
                requestBuilder.h(
                    z_2.a_2.b(
                        body,
                        s_2.a_2.b("application/json")
                    )
                )
                // Both auth headers use the Bearer scheme; the subscription token is read at build
                // time, not when invoked.
                requestBuilder.a("Content-Type", "application/json")
                requestBuilder.a("Authorization", "Bearer $creditToken")
                requestBuilder.a(
                    "X-Subscription-Token",
                    "Bearer ${MyLibraryServerAPI.subscriptionToken}"
                )
            }
        }
}
