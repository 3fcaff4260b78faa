/*
 * Defers one rebinding call to a ShareableTemplateAdapter: the constructor stores untyped
 * arguments, and run casts them back to the adapter, a TemplateViewHolder and a Drawable, passing
 * retries as the position argument and the drawable as the only payload item.
 */
package app.shareable

import android.graphics.drawable.Drawable
import com.torletro.videoaddesigner.shareable.ShareableTemplateAdapter
import java.util.Collections

class AdapterTask(retries: Int, kind: Int, uploader: Any, viewHolder: Any, transportContext: Any): Runnable {

    private val retries: Int
    private val kind: Int
    private val uploader: Any
    private val viewHolder: Any
    private val transportContext: Any

    init {
        this.retries = retries
        this.kind = kind
        this.uploader = uploader
        this.viewHolder = viewHolder
        this.transportContext = transportContext
    }

    override fun run() {

        // Only kind 0 does anything; any other value makes run a no-op.
        when (this.kind) {
            0 -> {
                fun drawable(): Drawable {
                    return this.transportContext as Drawable
                }

                (this.uploader as ShareableTemplateAdapter).onBindViewHolder(this.viewHolder as ShareableTemplateAdapter.TemplateViewHolder, retries, Collections.singletonList<Any>(drawable()))
            }
        }
    }
}
