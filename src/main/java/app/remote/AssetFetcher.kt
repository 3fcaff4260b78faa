package app.remote

import com.torletro.shutterstock.fetcher.OnFetchListener

/**
 * Fetches one page of the music library's tracks (an app.music.AssetResult) for a genre, mood and
 * tempo, from the page after afterCursor, from the app server's music library; the listener is told
 * the page, or null when the fetch fails.
 */
class AssetFetcher : Runnable {
    var genre: String = ""
    var mood: String = ""
    var tempo: String = ""
    var afterCursor: String = ""
    var listener: OnFetchListener<Any?>? = null

    override fun run() {
        fetchFromLibrary("tracks", mapOf("genre" to genre, "mood" to mood, "tempo" to tempo, "after" to afterCursor),
            app.music.AssetResult::class.java, listener)
    }
}

/**
 * Asks the music library at appUrl/service/others/music/[path] (as the Pixabay fetcher asks its
 * others service: the parameters as a form) and tells [listener] the parsed answer, or null, on the
 * main thread.
 */
internal fun fetchFromLibrary(path: String, params: Map<String, String>, type: Class<*>, listener: OnFetchListener<Any?>?) {
    val result = try {
        val config = app.background.DomainConfig()
        val base = if (app.settings.SettingsPrefs.isServiceTestDomainEnabled()) config.appTestUrl else config.appUrl
        val connection = java.net.URL("$base/service/others/music/$path").openConnection() as java.net.HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(storage.QueryEncoder.encode(params).toByteArray()) }
        val json = connection.inputStream.use { String(it.readBytes()) }
        connection.disconnect()
        com.google.gson.Gson().fromJson(json, type)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
    com.torletro.videoaddesigner.App.runOnMainThread { listener?.onFetch(result) }
}
