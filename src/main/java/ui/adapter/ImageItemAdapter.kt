/*
 * Shows each RenroZoInspirationContent in items as a card with a Glide-loaded thumbnail, a name
 * and a style description. onBindViewHolder fills a card from the item at its position and passes
 * that item to callback when the content area is tapped.
 */
package ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardItemBinding16
import app.invitation.model.RenroZoInspirationContent
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.App
import renrozo.FragmentCallback
import ui.adapter.ImageItemAdapter.ItemViewHolder

/**
 * Binds inspiration items to CardItemBinding16 cards; taps are forwarded through callback.
 */
class ImageItemAdapter : RecyclerView.Adapter<ItemViewHolder>() {
    var callback: FragmentCallback? = null

    /**
     * Replaced as a whole list; getItemCount reads its size.
     */
    var items: List<RenroZoInspirationContent> = arrayListOf()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val data = items[position]
        val binding = holder.binding

        // Loads with the application context, so the request follows the app's lifecycle, not a
        // screen's.
        Glide.with(App.instance.applicationContext)
                .load(data.thumbnail_App)
                .into(binding.thumbnail)

        binding.title.text = data.name
        binding.subtitle.text = data.StyleDescribe

        // Each bind sets a new listener, so a recycled card reports the item it now shows.
        binding.content.setOnClickListener {
            // Taps do nothing while no callback is set.
            callback?.onItemSelected(data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = CardItemBinding16.inflate(LayoutInflater.from(parent.context),
                parent)
        return ItemViewHolder(binding)
    }

    /** One inspiration card: thumbnail, title, subtitle, and the tappable content area. */
    class ItemViewHolder(val binding: CardItemBinding16) : RecyclerView.ViewHolder(binding.rootView)
}
