/*
 * Shows a list of inspiration entries as cards, each with a Glide-loaded thumbnail, a name and a
 * style description. The caller assigns items and listener. onCreateViewHolder inflates a card
 * binding wrapped in ImageViewHolder, and onBindViewHolder fills it from the entry at that
 * position.
 */
package app.adapter

import eltetia.model.DesignerInspirationContent
import bratevex.ui.DispatchingClickListener
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.telrenor.InspirationItemSelectedListener
import app.binding.CardSummaryBinding
import app.viewholder.ImageViewHolder
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.App

class ImageItemAdapter(

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list does not notify the adapter by itself, because getItemCount and binding
     * read this list directly.
     */
    var items: List<DesignerInspirationContent> = ArrayList()
    lateinit var listener: InspirationItemSelectedListener

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflated = CardSummaryBinding.inflate(LayoutInflater.from(parent.context), parent)
        return ImageViewHolder(inflated)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ImageViewHolder.
        val holder = viewHolder as ImageViewHolder
        val item = items[position]
        Glide.with(App.instance.applicationContext).load(item.thumbnailApp).into(holder.binding.image)
        holder.binding.title.text = item.name
        holder.binding.subtitle.text = item.styleDescribe
        holder.binding.footer.setOnClickListener(DispatchingClickListener(27, this, item))

    }

}
