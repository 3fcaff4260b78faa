/*
 * Asks the image server whether it is busy by sending a bodiless GET to the busy path under the
 * base URL and API prefix, then parses the JSON reply into CheckServerBusyResult. It builds a
 * fresh OkHttp client on each call with fixed timeouts. Its multipart form parts carry the session
 * media id and the width and height held in sizePair.
 */
package ai.effect

import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request

class BusyCheckRequest : ImageSession(Endpoint.FRES,
    Feature.ElmeTo) {

    data class CheckServerBusyResult(val isBusy: Boolean)

    override fun addFormParts(requestBody: MultipartBody.Builder) {
        requestBody.addFormDataPart("source", session.mediaId.toString())
        requestBody.addFormDataPart("width", sizePair.first.toString())
        requestBody.addFormDataPart("height", sizePair.second.toString())
    }

    /**
     * In milliseconds; used for both the connect and the read timeout, so each phase may take up
     * to 15 seconds.
     */
    val timeoutMs = 15000L
    /**
     * Width and height sent by addFormParts; stays (0, 0) unless a caller assigns it first.
     */
    var sizePair = Pair(0, 0)

    fun isServerBusy(): Boolean {
        val req = Request.Builder().apply {
            val path = "/effect/busy"
            val url = "${baseUrl()}$apiPrefix$path"
            url(String.format(url))
        }.build()

        try {
            val client = OkHttpClient.Builder().apply {
                connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
            }.build()
            val call = client.newCall(req)
            call.execute().use { resp ->
                if (!resp.isSuccessful) {
                    throw Exception(resp.message)
                }
                val body = resp.body?.string()
                if (body != null) {
                    val result = Gson().fromJson(body, CheckServerBusyResult::class.java)
                    return result.isBusy
                }
                // A successful reply with no body counts as busy.
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any failure also ends here and reports busy, including a non-2xx status thrown above.
        return true
    }

}
