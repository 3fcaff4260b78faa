package app.remote

import com.torletro.shutterstock.fetcher.OnFetchListener

/**
 * Fetches the music library's list of tempos (a fetch.FetchResult) from the app server's
 * music library; the listener is told the list, or null when the fetch fails.
 */
class TempoTask : Runnable {
    var listener: OnFetchListener<Any?>? = null

    override fun run() {
        fetchFromLibrary("tempos", mapOf(), fetch.FetchResult::class.java, listener)
    }
}
