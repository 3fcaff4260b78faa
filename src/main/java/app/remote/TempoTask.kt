package app.remote

import com.torletro.shutterstock.fetcher.OnFetchListener

/**
 * Stand-in: fetches the music library's list of tempos (a fetch.FetchResult). The library's server
 * and its API are not in the tree, so the fetch fails: the listener is told with null.
 */
class TempoTask : Runnable {
    var listener: OnFetchListener<Any?>? = null

    override fun run() {
        listener?.onFetch(null)
    }
}
