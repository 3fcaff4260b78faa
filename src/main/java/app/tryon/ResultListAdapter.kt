/*
 * Builds each thumbnail in code as a square ImageView, center-cropped, and reports taps by adapter
 * position. selectedPosition has no setter, so a change shows only after the caller makes the
 * cells rebind.
 */
package app.tryon

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.bratevex.data.TryOnResult

/**
 * The thumbnail strip under the try-on result pages. The thumbnail at [selectedPosition] is drawn
 * selected; a tap calls [onItemClick] with its position.
 */
class ResultListAdapter(var results: List<TryOnResult>, private val onItemClick: (Int) -> Unit) :
    RecyclerView.Adapter<ResultListAdapter.ThumbnailHolder>() {

    var selectedPosition = 0

    class ThumbnailHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailHolder {
        /**
         * Side of 56 dp in pixels, truncated: density 3.0 gives 168.
         */
        val size = (parent.resources.displayMetrics.density * 56).toInt()
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(size, size)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return ThumbnailHolder(imageView)
    }

    override fun onBindViewHolder(holder: ThumbnailHolder, position: Int) {
        val result = results[position]
        // The same test as the result pages: a thumbnail loads only with a local path and no error
        // or flag, otherwise it is blanked and its pending load cancelled.
        if (result.localPath != null && !result.isError && !result.isNsfw) {
            Glide.with(holder.imageView).load(result.localPath).centerCrop().into(holder.imageView)
        } else {
            Glide.with(holder.imageView).clear(holder.imageView)
            holder.imageView.setImageDrawable(null)
        }
        // The unselected thumbnails are dimmed.
        holder.imageView.alpha = if (position == selectedPosition) 1f else 0.5f
        // The position is read at tap time, not bind time, so it follows later list changes; it
        // can be RecyclerView.NO_POSITION for a holder no longer in the adapter.
        holder.imageView.setOnClickListener { onItemClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = results.size
}
