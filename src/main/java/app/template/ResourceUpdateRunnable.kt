/*
 * Posted to the RecyclerView, it passes its drawable as the only payload to bindWithPayloads for
 * the captured holder and position; every mode makes the same call.
 */
package app.template

import android.graphics.drawable.Drawable
import java.util.Collections

class ResourceUpdateRunnable(val adapter: PopularTemplateAdapter, val holder: PopularTemplateAdapter.TemplateViewHolder, val position: Int, val drawable: Drawable, val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> adapter.bindWithPayloads(holder, position, Collections.singletonList(drawable))
            else -> adapter.bindWithPayloads(holder, position, Collections.singletonList(drawable))
        }
    }

}
