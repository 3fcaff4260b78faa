/*
 * Downloads prompt-suggestion templates with an HTTPS GET that uses a fixed query: indices 1 to
 * 200, content version 1.1 and the current language. The UTF-8 body is parsed with Gson into a
 * PromptSuggestionQueryResponse. A non-200 status throws IOException and a null input stream
 * returns null; once the status check begins, the finally block disconnects.
 */
package app.zalrito

import app.background.LocaleUtils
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
 * task to fetch the prompt suggestion templates from the server
 */
class SuggestionFetchTask {
    suspend fun fetch(): PromptSuggestionQueryResponse? {
        val mainDomain = DomainConfig().serviceUrl
        val lang: String = LocaleUtils.getLanguageCode()
        // The URL is built by plain concatenation, so serviceUrl must end with "/" for the path to
        // join, and lang is inserted without URL escaping.
        val fullQuery = "${mainDomain}prompt_suggestion/contents?sindex=1&eindex=200&lang=${lang}&contentVer=1.1"
        val httpConnection = URL(fullQuery).openConnection() as HttpsURLConnection
        // make sure connection timeout will happen in 60s
        httpConnection.connectTimeout = 60000
        httpConnection.readTimeout = 60000
        httpConnection.requestMethod = "GET"
        httpConnection.connect()

        // Stays null unless a body stream is present and parsed.
        var response: PromptSuggestionQueryResponse? = null
        try {
            val responseCode: Int = httpConnection.responseCode
            if (responseCode != HttpsURLConnection.HTTP_OK) {
                throw IOException("HTTP error code: $responseCode")
            }

            val inputStream: InputStream? = httpConnection.inputStream

            if (inputStream != null) {
                val writer = StringWriter()
                val buffer = CharArray(1_024)

                try {
                    val reader = BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8), 1_024)
                    var n: Int
                    // Each pass copies the n chars just read from the buffer and stops when read
                    // returns -1.
                    while (reader.read(buffer).also { n = it } != -1) {
                        writer.write(buffer, 0, n)
                    }
                } finally {
                    inputStream.close()
                }
                val gsonStr = writer.toString()
                // Gson throws JsonSyntaxException on malformed JSON, which propagates after
                // disconnect runs.
                response = Gson().fromJson(gsonStr, PromptSuggestionQueryResponse::class.java)
            }
        } finally {
            httpConnection.disconnect()
        }

        return response
    }
}
