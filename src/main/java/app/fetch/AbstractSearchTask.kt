/*
 * Base for search tasks that POST with no query parameters; once the request finishes,
 * onPostExecute on the main thread passes the subclass's query string to listener, if one is set.
 */
package app.fetch

import com.torletro.videoaddesigner.ui.ClipSelection.DownloadFetchListener

abstract class AbstractSearchTask : ApiRequestTask() {

    final override val method: String
        get() = "POST"

    override val params: HashMap<String, String>
        get() {
            return HashMap<String, String>()
        }

    abstract val query: String
    var listener: DownloadFetchListener? = null

    final override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        listener?.onFetch(query)
    }
}
