package apirequest

import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.IOException

/**
 * The member server's init answer: the public key (PEM) and its id, with which later requests
 * (the subscription query) are encrypted.
 */
data class V2InitResponse(val publicKeyPem: String, val keyId: String) {
    companion object {
        /** Fetches the init answer from [url]; throws when the request or its JSON fails. */
        @Throws(IOException::class, org.json.JSONException::class)
        fun fetchInit(url: String): V2InitResponse {
            val request = Request.Builder().url(url).build()
            OkHttpClient().newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("init failed: ${response.code}")
                val json = JSONObject(response.body?.string() ?: throw IOException("init: empty body"))
                return V2InitResponse(json.getString("publicKeyPem"), json.getString("keyId"))
            }
        }
    }
}
