package app.tryon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.bratevex.data.TryOnModel

/**
 * The user's try-on models: the first cell adds a model ([onAdd]); every other cell shows a model,
 * selected by a tap ([onSelect]) and removed by its remove button ([onDelete]).
 */
class TryOnModelAdapter(
    private val onSelect: Function1<TryOnModel, Unit>,
    private val onAdd: Function0<Unit>,
    private val onDelete: Function1<TryOnModel, Unit>
) : RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>() {

    var models: List<TryOnModel> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /** The id of the selected model, or null when none is selected. */
    var selectedId: String? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = models.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoAdapter.PhotoViewHolder =
        PhotoAdapter.PhotoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.bratevex_photo_item, parent, false))

    override fun onBindViewHolder(holder: PhotoAdapter.PhotoViewHolder, position: Int) {
        if (position == 0) {
            Glide.with(holder.photo).clear(holder.photo)
            holder.photo.setImageResource(R.drawable.photo_add)
            holder.remove.visibility = View.GONE
            holder.itemView.isSelected = false
            holder.itemView.setOnClickListener { onAdd() }
            return
        }
        val model = models[position - 1]
        Glide.with(holder.photo).load(model.loadable()).centerCrop().into(holder.photo)
        holder.itemView.isSelected = model.id == selectedId
        holder.itemView.setOnClickListener { onSelect(model) }
        holder.remove.visibility = View.VISIBLE
        holder.remove.setOnClickListener { onDelete(model) }
    }
}
