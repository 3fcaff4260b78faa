/*
 * Builds an OkHttp request to the given URL after awaitCreditCheck() resumes, and sends its result
 * and the API's subscription token as bearer headers.
 */
package app.mylibrary

import okhttp3.Request
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI

suspend fun authHeaderRequest(token: String): Request {
    val creditToken = MyLibraryServerAPI.awaitCreditCheck()
    return Request.Builder().run {
        url(token)
        delete()
        addHeader("Authorization", "Bearer $creditToken")
        addHeader("X-Subscription-Token", "Bearer ${MyLibraryServerAPI.subscriptionToken}")
        get()
        build()
    }
}
