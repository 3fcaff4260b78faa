/*
 * Fetches one page of style contents over HTTPS and parses it into a StyleQueryResponse. The given
 * ContentQuery supplies the index range and content version, which go into a GET query string
 * together with the device language. The body is read as UTF-8 into a string and handed to
 * PathUtils.fromJson.
 */
package app.zalrito

import app.background.DomainConfig
import app.background.LocaleUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader
import java.io.StringWriter
import java.net.URL
import java.nio.charset.StandardCharsets
import javax.net.ssl.HttpsURLConnection
import util.PathUtils

class StyleContentFetcher(private val request: ContentQuery) {


    suspend fun fetch(): StyleQueryResponse? {
        val lang= LocaleUtils.getLanguageCode()
        // For a SmallModelQuery with defaults this gives serviceUrl followed directly by
        // TTI_Styles/contents?sindex=1&eindex=50&lang=<code>&contentVer=3.0.
        val link = DomainConfig().serviceUrl +
                "TTI_Styles" + "/contents" +
                "?sindex=" +request.sindex+
                "&eindex=" +request.eindex+
                "&lang=" + lang +
                "&contentVer=" + request.contentVer
        val url = URL(link)
        val conn = url.openConnection() as HttpsURLConnection
        // Both the connect and read timeouts are set, so a stalled read cannot block without limit.
        conn.connectTimeout = 60000
        conn.readTimeout = 60000
        conn.requestMethod = "GET"
        try {
            conn.connect()
            val responseCode = conn.responseCode
            // Only 200 counts as success; any other code, other 2xx codes included, throws an
            // IOException.
            if (responseCode == 200) {
                var parsed: StyleQueryResponse? = null
                // 将流转换成字符串
                val inputStream = conn.inputStream
                // With no stream, parsed stays null, so fetch returns null instead of throwing.
                if (inputStream != null) {
                    val buffer = CharArray(1024)
                    val out = StringWriter()
                    val reader: Reader = BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8), 1024)
                    try {
                        while (true) {
                            // read returns -1 at end of stream, ending the loop; each chunk of up
                            // to 1024 chars is appended.
                            val rsz = reader.read(buffer, 0, buffer.size)
                            if (rsz < 0) break
                            out.write(buffer, 0, rsz)
                        }
                    } finally {
                        // The reader and stream are closed on every path.
                        reader.close()
                    }
                    // 解析返回的数据信息
                    parsed = PathUtils.fromJson(StyleQueryResponse::class.java, out.toString())
                }
                return parsed
            } else {
                throw IOException("HTTP error code: " + responseCode)
            }
        } finally {
            // Runs after a return or either thrown error, releasing the connection.
            conn.disconnect()
        }
    }



}
