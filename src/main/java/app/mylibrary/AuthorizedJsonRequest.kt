/*
 * Suspends until a credit token arrives, then fills an OkHttp POST builder with the JSON body and
 * the bearer Authorization and subscription headers. It returns the configured Request.Builder,
 * not a built Request.
 */
package app.mylibrary

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI

class AuthorizedJsonRequest(private val url: String, private val body: String) {
    suspend operator fun invoke() = MyLibraryServerAPI.awaitCreditCheck().let { creditToken ->
            Request.Builder().let { requestBuilder ->

                requestBuilder.url(url)
                requestBuilder.post(
                    body.toRequestBody(
                        "application/json".toMediaType()
                    )
                )
                requestBuilder.addHeader("Content-Type", "application/json")
                requestBuilder.addHeader("Authorization", "Bearer $creditToken")
                // The subscription token is read when invoke runs, not when the object is
                // constructed.
                requestBuilder.addHeader(
                    "X-Subscription-Token",
                    "Bearer ${MyLibraryServerAPI.subscriptionToken}"
                )
            }
        }
}
