package itemlist

import androidx.recyclerview.widget.RecyclerView
import result.LoadResult

/**
 * Waits for the content of one list item; [request] names the adapter, the cache key and the
 * position the content is for.
 */
class LoadCallback(val request: Request) {

    /** One item's load: where its result is cached and which position is redrawn with it. */
    class Request(val adapter: CachingAdapter<*>, val key: String, val position: Int)

    /** A list adapter that keeps each item's loaded result under the item's key. */
    abstract class CachingAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
        val cache = HashMap<String, LoadResult>()
    }
}
