/*
 * Sends one like or unlike request for a template from a Runnable whose run can block on a
 * semaphore before any network work starts. Mode 0 issues a DELETE whose response goes to
 * ShareableListCallback, and any other mode issues a PUT reported through ShareableDetailCallback.
 * Both branches build the same URL, an empty JSON body and the shared auth header, and use a
 * client with 60-second connect and read timeouts.
 */
package app.shareable

import android.net.Uri
import com.torletro.videoaddesigner.shareable.ShareableDetailCallback
import com.torletro.videoaddesigner.shareable.ShareableListCallback
import com.torletro.videoaddesigner.shareable.ShareableManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

/**
 * mode picks the HTTP verb, and callback is not called here but handed to the OkHttp response
 * callback object.
 */
class TemplateLikeTask(
    private val baseUrl: String,
    private val templateId: Long,
    private val callback: ShareableManager.ShareableCallBack,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            MODE_DELETE -> {
                // Blocks this worker thread until ShareableManager.semaphore grants a permit; the
                // response callback releases it.
                ShareableManager.semaphore.acquire()
                // With baseUrl B and templateId 42 the request goes to
                // B/api/share/like/templates/42.
                val uri = Uri.parse("${baseUrl}/api/share/like/templates/${templateId}").buildUpon().build()
                val payLoadBody = "".toRequestBody("application/json".toMediaType())
                val requestBuilder = Request.Builder().url(uri.toString())
                    .method("DELETE", payLoadBody)
                    .addHeader("Content-Type", "application/json")
                // The header value is "CSE " followed by ShareableManager.authToken, read at the
                // moment the request is built.
                val request = requestBuilder.addHeader("Authorization", "CSE " + ShareableManager.authToken).build()
                // A fresh client, with its own connection pool, is created on every run.
                val client = OkHttpClient().newBuilder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build()
                val call = client.newCall(request)
                // Asynchronous: success and failure are both reported through ShareableListCallback
                // on an OkHttp thread.
                call.enqueue(ShareableListCallback(this.callback))
            }

            else -> {
                // Takes the same permit as the DELETE branch before any request is built.
                ShareableManager.semaphore.acquire()
                val uri = Uri.parse("${baseUrl}/api/share/like/templates/${templateId}").buildUpon().build()
                // OkHttp requires a body for PUT, so an empty JSON body is sent, as in the DELETE
                // branch.
                val payLoadBody = "".toRequestBody("application/json".toMediaType())
                val requestBuilder = Request.Builder().url(uri.toString())
                    .put(payLoadBody)
                    .addHeader("Content-Type", "application/json")
                val request = requestBuilder.addHeader("Authorization", "CSE " + ShareableManager.authToken).build()
                val client = OkHttpClient().newBuilder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build()
                val call = client.newCall(request)
                call.enqueue(ShareableDetailCallback(this.callback))
            }
        }
    }

    companion object {
        // Mode 0 removes the like; any other mode adds it.
        private const val MODE_DELETE = 0
    }
}
