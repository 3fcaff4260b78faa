package app.sticker2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.background.VideoTemplate
import app.billing.GoogleBillingWrapper
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.databinding.ItemViewStickerBinding
import java.util.function.Consumer

/**
 * One sticker category's grid (StickerViewModel's VideoTemplate items). [stickerList] holds the
 * favourite sticker ids (FavoriteStickerViewModel.loadFavoriteStickers); the favourites category
 * shows only those of [allStickers], rebuilt by [refresh].
 */
class StickerAdapter : RecyclerView.Adapter<StickerAdapter.StickerViewHolder>() {
    /** Every sticker the category draws from. */
    var allStickers: List<VideoTemplate> = ArrayList()

    /** The favourite sticker ids. */
    var stickerList: ArrayList<*>? = ArrayList<String>()

    /** The stickers shown. */
    var items: MutableList<VideoTemplate> = ArrayList()

    /** Takes a tapped sticker (StickerFragment.downloadSticker). */
    var itemListener: Consumer<VideoTemplate>? = null

    /** Shows the favourites among [allStickers] again, after [stickerList] changed. */
    fun refresh() {
        val favorites = stickerList ?: ArrayList<String>()
        items = allStickers.filterTo(ArrayList()) { favorites.contains(it.templateUniqueId) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder =
        StickerViewHolder(ItemViewStickerBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        val sticker = items[position]
        holder.itemView.setOnClickListener { itemListener?.accept(sticker) }
        Glide.with(holder.itemView)
            .load(sticker.thumbnailPath)
            .placeholder(R.drawable.template_placeholder)
            .into(holder.binding.stickerImageView)
        holder.binding.favoriteImage.visibility =
            if (stickerList?.contains(sticker.templateUniqueId) == true) View.VISIBLE else View.GONE
        // Paid stickers carry the premium mark unless the user subscribes.
        val isPaid = sticker.purchase != null && sticker.purchase != "free"
        holder.binding.premiumLogo.visibility =
            if (isPaid && !GoogleBillingWrapper.getInstance(App.instance).isSubscribing2()) View.VISIBLE else View.GONE
    }

    class StickerViewHolder(val binding: ItemViewStickerBinding) : RecyclerView.ViewHolder(binding.root)
}
