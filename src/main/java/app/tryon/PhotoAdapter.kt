/*
 * Lays out clothing-item photos behind one leading add cell, so the adapter count is the photo
 * count plus one and adapter position p shows photos[p - 1]. Assigning photos swaps the list and
 * redraws every cell.
 */
package app.tryon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.bratevex.data.ProductPhoto

/**
 * The clothing-item photos of the try-on: the first cell adds a photo ([onAdd]), every other cell
 * shows a picked photo, whose remove button hands it to [onRemove].
 */
class PhotoAdapter(
    private val onAdd: Function0<Unit>,
    private val onRemove: Function1<ProductPhoto, Unit>
) : RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>() {

    class PhotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val photo: ImageView = view.findViewById(R.id.icon)
        val remove: ImageView = view.findViewById(R.id.remove_button)
    }

    var photos: List<ProductPhoto> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * An empty list still yields one cell, the add cell.
     */
    override fun getItemCount(): Int = photos.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder =
        PhotoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.bratevex_photo_item, parent, false))

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        if (position == 0) {
            // Cancels any image load left on a recycled holder, so a late photo cannot replace the
            // add icon.
            Glide.with(holder.photo).clear(holder.photo)
            holder.photo.setImageResource(R.drawable.photo_add)
            holder.remove.visibility = View.GONE
            holder.itemView.setOnClickListener { onAdd() }
            return
        }
        // For example, position 3 shows photos[2].
        val photo = photos[position - 1]
        Glide.with(holder.photo).load(photo.localUri).centerCrop().into(holder.photo)
        holder.remove.visibility = View.VISIBLE
        holder.remove.setOnClickListener { onRemove(photo) }
        // A recycled add cell keeps its click listener, so it is cleared here to keep photo taps
        // from calling onAdd.
        holder.itemView.setOnClickListener(null)
    }
}
