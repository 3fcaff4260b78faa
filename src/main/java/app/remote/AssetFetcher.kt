package app.remote

import com.torletro.shutterstock.fetcher.OnFetchListener

/**
 * Stand-in: fetches one page of the music library's tracks (an app.music.AssetResult) for a genre,
 * mood and tempo, from the page after afterCursor. The library's server and its API are not in the
 * tree, so the fetch fails: the listener is told with null.
 */
class AssetFetcher : Runnable {
    var genre: String = ""
    var mood: String = ""
    var tempo: String = ""
    var afterCursor: String = ""
    var listener: OnFetchListener<Any?>? = null

    override fun run() {
        listener?.onFetch(null)
    }
}
