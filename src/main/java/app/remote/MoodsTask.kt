package app.remote

import com.torletro.shutterstock.fetcher.OnFetchListener

/**
 * Fetches the music library's list of moods (a fetch.FetchResult) from the app server's
 * music library; the listener is told the list, or null when the fetch fails.
 */
class MoodsTask : Runnable {
    var listener: OnFetchListener<Any?>? = null

    override fun run() {
        fetchFromLibrary("moods", mapOf(), fetch.FetchResult::class.java, listener)
    }
}
