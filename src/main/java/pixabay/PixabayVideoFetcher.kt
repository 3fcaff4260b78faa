/*
 * Requests a page of search results from the app's others service and parses the JSON reply into a
 * FetchResponse held in response. setQuery and setPage bound the values fetch reads; fetch then
 * sends the parameters, reads the body with readStream and deserializes it with Gson. Failures are
 * only printed, so response keeps its earlier value. notifyListener posts a dispatch task for this
 * fetcher to the main thread only when a listener is set.
 */
package pixabay

import app.telrenor.SingleTargetDispatchTask
import app.background.DomainConfig
import app.media.BaseFetcher
import app.settings.SettingsPrefs

import storage.QueryEncoder
import com.torletro.shutterstock.fetcher.OnFetchListener
import com.torletro.videoaddesigner.App
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.HashMap
import java.util.Locale
import kotlin.math.max

open class PixabayVideoFetcher : BaseFetcher() {
    /**
     * Stays null, or keeps the last parsed result, when a fetch fails.
     */
    var response: FetchResponse? = null
    var listener: OnFetchListener<Any?>? = null
    val gson = Gson()
    val imagePath = "/pixabay"
    val videoPath = "/pixabayvideo"
    /**
     * Assigning this field directly skips the null handling and 100-character cap in setQuery.
     */
    @JvmField var query = "yellow"
    val maxQueryLength = 100
    @JvmField var page = 1

    override fun fetch() {
        // A malformed base URL ends the fetch before any request is made.
        val url: URL = try {
            URL(getOthersUrl())
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            return
        }

        val parameters = HashMap<String, String>()
        parameters["order"] = "popular"
        parameters["page"] = page.toString() + ""
        parameters["per_page"] = "100"
        parameters["q"] = query
        // Sends the device's current language code, for example en.
        parameters["lang"] = Locale.getDefault().language
        parameters["category"] = ""
        parameters["min_width"] = "0"
        parameters["min_height"] = "0"
        parameters["editors_choice"] = "false"
        parameters["product"] = "AdDirector for Android"
        parameters["version"] = "1.0"
        parameters["versiontype"] = "Deluxe"
        parameters["platform"] = "android"

        var connection: HttpURLConnection? = null
        try {
            connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            // The map was just filled, so the encoded parameters are written as the request body.
            if (parameters.isNotEmpty()) {
                connection.doOutput = true
                val out = DataOutputStream(connection.outputStream)
                out.writeBytes(QueryEncoder.encode(parameters))
                out.flush()
                out.close()
            }
            connection.connect()
            val `in` = connection.inputStream
            val json = readStream(`in`)
            // Overwrites any earlier result; JSON parse errors fall to the generic catch below.
            response = gson.fromJson(json, FetchResponse::class.java)
        } catch (ex: IOException) {
            ex.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on success and failure alike, releasing the connection.
            connection?.disconnect()
        }
    }

    override fun notifyListener() {
        if (null == listener) {
            return
        }
        // Posts a SingleTargetDispatchTask targeting this fetcher to the main thread.
        App.runOnMainThread(SingleTargetDispatchTask(this, 12))
    }

    fun setPage(i: Int) {
        // Clamps to at least 1, so 0 or -5 become 1.
        page = max(1, i)
    }

    fun setQuery(q: String?) {
        var query = q
        if (null == query) {
            query = ""
        }
        // Keeps the first 100 characters; a 150-character query becomes 100 long.
        if (query.length > maxQueryLength) {
            query = query.substring(0, maxQueryLength)
        }
        this.query = query
    }

    open fun getOthersUrl(): String {
        val domainConfig = DomainConfig()
        var baseUrl = domainConfig.appUrl
        // The test domain replaces the production base while that setting is on.
        if (SettingsPrefs.isServiceTestDomainEnabled()) baseUrl = domainConfig.appTestUrl
        return "$baseUrl/service/others"
    }

    companion object {
        @Throws(IOException::class)
        fun readStream(`is`: InputStream): String {
            val reader = BufferedReader(InputStreamReader(`is`))
            val builder = StringBuilder()
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                builder.append(line)
            }
            // Closes the caller's stream as well; fetch disconnects the connection separately.
            `is`.close()
            return builder.toString()
        }
    }
}
