/*
 * Fetches one page of content over HTTPS and parses it. fetchContent builds the query from the
 * request's indexes and version plus the current language, and it requires a 200 reply. It then
 * reads the whole body as UTF-8 text and hands it to PathUtils.fromJson, and the connection is
 * disconnected whatever happens after connect.
 */
package app.zalrito

import app.background.LocaleUtils
import app.background.DomainConfig
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.StringWriter
import java.io.Writer
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import javax.net.ssl.HttpsURLConnection
import util.PathUtils

suspend fun fetchContent(request: ContentRequest): SampleQueryResponse? {
    val language = LocaleUtils.getLanguageCode()
    val url = URL("${DomainConfig().serviceUrl}TTI_Inspiration/contents?sindex=${request.startIndex}&eindex=${request.endIndex}&lang=$language&contentVer=${request.contentVer}")
    val conn: HttpsURLConnection = url.openConnection() as HttpsURLConnection
    // Both the connect and read timeouts are set, so a stalled read cannot block without limit.
    conn.connectTimeout = 60000
    conn.readTimeout = 60000
    conn.requestMethod = "GET"
    conn.connect()

    try {
        val res = conn.responseCode
        // Any non-200 status, including other 2xx codes, ends in an IOException that the caller
        // must handle.
        if (res != HttpURLConnection.HTTP_OK) {
            throw IOException("HTTP error code: $res")
        }

        // A null input stream makes the function return null instead of a response.
        return conn.inputStream?.let { inputStream ->
            val writer: Writer = StringWriter()
            val buffer = CharArray(1024)
            BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8), 1024).use { reader ->
                var n: Int
                while (reader.read(buffer).also { n = it } != -1) {
                    writer.write(buffer, 0, n)
                }
            }
            val json = writer.toString()
            PathUtils.fromJson(SampleQueryResponse::class.java, json)
        }
    } finally {
        conn.disconnect()
    }
}
