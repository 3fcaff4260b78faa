/*
 * Applies the server's answer to a like toggle on one template and refreshes that row.
 */
package com.torletro.videoaddesigner.shareable

import app.shareable.ShareableTemplateInfo
import app.shareable.TemplateLikeStats

class TemplateLikeResponseListener(
    val item: ShareableTemplateInfo,
    val adapter: ShareableTemplateAdapter,
    val position: Int
) : ShareableTemplateAdapter.ShareableTemplateLikeListener {

    override fun onResponse(response: ShareableTemplateAdapter.ShareableTemplateLikeResponse) {
        // On failure the like state is flipped back: a set like is cleared, and a missing one is
        // recreated and stamped with the current time.
        if (!response.success) {
            if (item.myLike != null) {
                item.myLike = null
            } else {
                item.myLike = TemplateLikeStats(System.currentTimeMillis().toInt(), 0, 0, "")
            }
        }
        // The count from the response is applied whether or not the call succeeded.
        item.stats.setLikeCount(response.finalLikeCount)
        adapter.notifyItemChanged(position)
    }
}
