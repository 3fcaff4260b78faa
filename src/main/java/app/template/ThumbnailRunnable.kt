/*
 * Runs on the RecyclerView's queue and delivers a loaded animated thumbnail to
 * TemplateAdapter.bindPayloads as the single payload, so the image changes without a full rebind.
 */
package app.template

import android.graphics.drawable.Drawable
import java.util.Collections

class ThumbnailRunnable(
    private val adapter: TemplateAdapter,
    private val holder: TemplateAdapter.TemplateViewHolder,
    private val position: Int,
    private val drawable: Drawable,
    private val mode: Int
) : Runnable {
    override fun run() {
        // Either mode wraps the drawable as a single-element list, which is the only payload shape
        // bindPayloads acts on.
        when (mode) {
            0 -> adapter.bindPayloads(
                holder,
                position,
                Collections.singletonList<Drawable>(drawable)
            )
            else -> adapter.bindPayloads(
                holder,
                position,
                Collections.singletonList<Drawable>(drawable)
            )
        }
    }
}
