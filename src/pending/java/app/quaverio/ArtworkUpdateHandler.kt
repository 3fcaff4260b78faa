package app.quaverio

import ai.effect.QueryStatusResponse
import com.torletro.videoaddesigner.quaverio.QuaveRioArtworkActivity
import com.torletro.videoaddesigner.quaverio.adapter.QuaveRioArtworkAdapter.QuaveRioArtworkItemData

/**
 * Observer of the artwork history's two streams: kind 0 takes the whole artwork list, kind 1 one
 * session's new status (session id to response), which redraws only that row.
 */
class ArtworkUpdateHandler(private val activity: QuaveRioArtworkActivity, private val kind: Int) {
    @Suppress("UNCHECKED_CAST")
    fun invoke(value: Any?) {
        val adapter = activity.adapter
        when (kind) {
            0 -> {
                val items = value as List<QuaveRioArtworkItemData>
                adapter.items = items
                adapter.selected = ArrayList(List(items.size) { false })
                adapter.notifyDataSetChanged()
            }
            else -> {
                val (sessionId, response) = value as Pair<String, QueryStatusResponse>
                val index = adapter.items.indexOfFirst { it.session.sessionInfo.sId.toString() == sessionId }
                if (index >= 0) {
                    adapter.items[index].response = response
                    adapter.notifyItemChanged(index, response)
                }
            }
        }
    }
}
