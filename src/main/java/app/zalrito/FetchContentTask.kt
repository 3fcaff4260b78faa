/*
 * Turns a ParameterizedContentRequest into an HTTPS GET, reads the UTF-8 body and parses it with
 * Gson into a ZalriToQueryResponse. fetch merges the base and subclass params, builds the URL,
 * checks for status 200, and disconnects in a finally block. No dispatcher is switched, so the
 * blocking I/O runs on the caller's thread.
 */
package app.zalrito

import android.net.Uri
import app.background.DomainConfig
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.StringWriter
import java.net.URL
import java.nio.charset.StandardCharsets
import javax.net.ssl.HttpsURLConnection

/**
 * task to fetch the contents from the server
 */
internal class FetchContentTask(private val request: ParameterizedContentRequest) {

    suspend fun fetch(): ZalriToQueryResponse? {
        val mainDomain: String = DomainConfig().serviceUrl
        val params: HashMap<String, String> = request.params
        // This writes into the request's own map, so createParams keys replace base keys of the
        // same name. The request object stays changed after the call.
        params.putAll(request.createParams())

        // appendEncodedPath adds type and "contents" unescaped, so type "AIModel_Small" gives a
        // path ending in /AIModel_Small/contents.
        val queryBuilder: Uri.Builder = Uri.parse(mainDomain)
            .buildUpon()
            .appendEncodedPath(request.type)
            .appendEncodedPath("contents")
        // appendQueryParameter escapes keys and values, while HashMap iteration sets the argument
        // order, which is not fixed.
        for (entry in params.entries) {
            queryBuilder.appendQueryParameter(entry.key, entry.value)
        }
        val fullQuery: String = queryBuilder.build().toString()
        val httpConnection = URL(fullQuery).openConnection() as HttpsURLConnection
        // make sure connection timeout will happen in 60s
        httpConnection.connectTimeout = 60000
        httpConnection.readTimeout = 60000
        httpConnection.requestMethod = "GET"
        try {
            httpConnection.connect()

            val responseCode: Int = httpConnection.responseCode
            if (responseCode != HttpsURLConnection.HTTP_OK) {
                throw IOException("HTTP error code: $responseCode")
            }

            var response: ZalriToQueryResponse? = null
            val inputStream: InputStream? = httpConnection.inputStream

            if (inputStream != null) {
                val writer = StringWriter()
                val buffer = CharArray(1_024)

                try {
                    val iStreamReader = InputStreamReader(inputStream, StandardCharsets.UTF_8)
                    val reader = BufferedReader(iStreamReader, 1_024)
                    var n: Int
                    // Only the n chars that each read returns are copied, until -1 marks the end
                    // of the stream.
                    while (reader.read(buffer).also { n = it } != -1) {
                        writer.write(buffer, 0, n)
                    }
                } finally {
                    inputStream.close()
                }
                val gsonStr = writer.toString()
                response = Gson().fromJson(gsonStr, ZalriToQueryResponse::class.java)
            }

            return response
        } finally {
            httpConnection.disconnect()
        }
    }
}
