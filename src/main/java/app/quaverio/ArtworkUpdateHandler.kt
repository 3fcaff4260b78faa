package app.quaverio

import ai.effect.QueryStatusResponse
import app.data.SessionApplyResult
import com.torletro.videoaddesigner.quaverio.QuaveRioArtworkActivity
import com.torletro.videoaddesigner.quaverio.adapter.QuaveRioArtworkAdapter.QuaveRioArtworkItemData

/**
 * Observer of the artwork history's two streams: kind 0 takes the whole artwork list, kind 1 one
 * session's new status (session to response), which redraws only that row.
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
                val (session, response) = value as Pair<SessionApplyResult, QueryStatusResponse>
                val index = adapter.items.indexOfFirst { it.session.sessionInfo.sId == session.sessionInfo.sId }
                if (index >= 0) {
                    adapter.items[index].response = response
                    adapter.notifyItemChanged(index, response)
                }
            }
        }
    }
}
