/*
 * Implements the detail adapter's refresh callback as a no-op, so refresh events are ignored.
 */
package aiimage

import ai.style.AIImageResultData
import com.torletro.videoaddesigner.aiImage.adapter.AIImageDetailResultAdapter

class DetailResultRefreshListener : AIImageDetailResultAdapter.AIImageDetailResultAdapterListener {
    override fun onRefresh(item: AIImageResultData) {
    }
}
