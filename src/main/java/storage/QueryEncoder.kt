package storage

import java.io.InputStream
import java.net.URLEncoder

/** Builds URL-encoded query strings and reads whole HTTP responses. */
object QueryEncoder {

    /** The parameters as "key=value&key=value", both sides URL-encoded in UTF-8. */
    @JvmStatic
    fun encode(params: Map<String, String>): String =
        params.entries.joinToString("&") { URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8") }

    /** [url] with the parameters appended as its query; without parameters the url as it is. */
    @JvmStatic
    fun buildUrl(url: String, params: Map<String, String>): String =
        if (params.isEmpty()) url else url + (if (url.contains('?')) "&" else "?") + encode(params)

    /** The whole stream as UTF-8 text; the stream is closed. */
    @JvmStatic
    fun readAll(input: InputStream): String = input.bufferedReader(Charsets.UTF_8).use { it.readText() }
}
