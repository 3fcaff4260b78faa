/*
 * Shows result items grouped by type as grid cards in a RecyclerView, with each card previewing up
 * to four thumbnails of its group. setGroupedItems copies a map into the ordered pair list that
 * getItemCount and onBindViewHolder read, then redraws every row, so rows follow the map's
 * iteration order. Binding picks each thumbnail source from the item's status and path, badges
 * items in the NSFW error state, and wires click listeners that carry the group type and its full
 * item list. onViewRecycled cancels Glide loads so a reused holder shows nothing from its previous
 * row.
 */
package sytevo.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.MaterialCardItemBinding
import app.ui.grid.GridCardViewHolder
import sytevo.data.SyteVoType
import sytevo.data.ResultItem
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.ProjectSelectionCallback
import com.torletro.videoaddesigner.syteVo.data.SyteVoQueryStatusType

class GroupedItemAdapter : RecyclerView.Adapter<GridCardViewHolder>() {

    var listener: ProjectSelectionCallback<Any?, Any?, Any?, Any?>? = null
    /**
     * Receives the group's type and its whole item list, not only the four previewed items, when
     * the card body is tapped.
     */
    var onItemClick: ((SyteVoType, List<ResultItem>) -> Unit)? = null
    /**
     * Filled only through setGroupedItems. Adapter positions index this list directly.
     */
    val groupedItems = mutableListOf<Pair<SyteVoType, List<ResultItem>>>()

    fun setGroupedItems(groups: Map<SyteVoType, List<ResultItem>>) {
        // Clearing first means groups absent from the new map disappear. notifyDataSetChanged then
        // rebinds all rows without item animations.
        groupedItems.clear()
        groups.forEach { (type, resultItems) ->
            groupedItems.add(type to resultItems)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = groupedItems.size

    override fun onBindViewHolder(holder: GridCardViewHolder, position: Int) {
        val (type, resultItems) = groupedItems[position]
        val binding = holder.binding
        binding.titleText.text = type.typeName
        val previewItems = resultItems.take(4)
        // Holds the total group size, not a count beyond the preview, so a group of exactly 4
        // shows no subtitle and a group of 5 does.
        val remainingCount = resultItems.size
        val divider = binding.divider
        val subtitle = binding.subtitleText

        if (remainingCount > 4) {
            divider.visibility = View.VISIBLE
            subtitle.visibility = View.VISIBLE
            subtitle.text = App.getResString(R.string.ai_moreFiles)
            // With more than four items, the subtitle takes the place of the fourth icon.
            binding.fourthIcon.visibility = View.GONE
        } else {
            divider.visibility = View.GONE
            subtitle.visibility = View.GONE
        }

        // INVISIBLE keeps the empty slots in the layout. With 2 previews, slots 0 and 1 show and
        // slots 2 and 3 stay blank.
        holder.cardViews.forEachIndexed { i, view ->
            view.visibility = if (i < previewItems.size) View.VISIBLE else View.INVISIBLE
        }

        // Update visibility and loading for thumbnails
        holder.imageViews.forEachIndexed { index, image ->
            val item = previewItems.getOrNull(index)
            // Source order: Applying shows the loading animation. A non-empty path shows gray for
            // the NSFW error and the file otherwise. An empty path shows the animation when Done
            // and gray otherwise.
            if (item != null) {
                val status = item.status
                image.visibility = View.VISIBLE
                val path = item.thumbnailPath
                try {
                    val isApplying = status == SyteVoQueryStatusType.Applying.value
                    if (isApplying) {
                        Glide.with(binding.rootLayout)
                            .load(R.raw.ai_creation_progress_loading)
                            .into(image)
                    } else {
                        if (path.isNotEmpty()) {
                            if (status == SyteVoQueryStatusType.Error_NSFW.value) {
                                val drawable = android.R.color.darker_gray
                                image.setImageResource(drawable)
                            } else {
                                // Disk caching is off, so the file at path is decoded again on
                                // each bind and a rewritten file at the same path is not served
                                // from a stale cache. The gray placeholder shows while the load
                                // runs.
                                Glide.with(binding.rootLayout)
                                    .load(path)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .placeholder(android.R.color.darker_gray)
                                    .into(image)
                            }
                        } else if (status == SyteVoQueryStatusType.Done.value) {
                            Glide.with(binding.rootLayout)
                                .load(R.raw.ai_creation_progress_loading)
                                .into(image)
                        } else {
                            val drawable = android.R.color.darker_gray
                            image.setImageResource(drawable)
                        }
                    }
                } catch (_: Exception) {
                    // Any exception from the status checks or the Glide setup falls back to the
                    // plain gray fill instead of failing the bind.
                    val drawable = android.R.color.darker_gray
                    image.setImageResource(drawable)
                }
            } else {
                // GONE, unlike the INVISIBLE card slots above, removes the empty image from the
                // layout.
                image.visibility = View.GONE
            }
        }

        // Badges are set on every bind, including being hidden, because a recycled holder may
        // still show a badge from another group.
        holder.badgeViews.forEachIndexed { index, _ ->
            val item = previewItems.getOrNull(index)
            if (item != null) {
                val nsfwStatus = SyteVoQueryStatusType.Error_NSFW.value
                if (item.status == nsfwStatus) {
                    holder.badgeViews[index].visibility = View.VISIBLE
                } else {
                    holder.badgeViews[index].visibility = View.GONE
                }
            } else {
                holder.badgeViews[index].visibility = View.GONE
            }
        }

        // Listeners are reassigned on each bind so the captured type and list belong to the
        // current row.
        binding.cardView.setOnClickListener {
            onItemClick?.invoke(type, resultItems)
        }
        // Each of the four cards gets its own listener carrying its position, lastIndex 3, the
        // group's items, the card array, this adapter and the type.
        val allcards = arrayOf(binding.topCard, binding.middleCard, binding.bottomCard, binding.extraCard)
        val lastIndex = allcards.lastIndex
        allcards.forEachIndexed { index, cardView ->
            cardView.setOnClickListener(CardClickListener(index, lastIndex, resultItems, allcards, this, type))
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridCardViewHolder {

        // Each holder wraps a fresh binding, and every view the binder touches comes from it.
        val itemBinding = MaterialCardItemBinding.inflate(LayoutInflater.from(parent.context), parent)

        return GridCardViewHolder(itemBinding)
    }

    override fun onViewRecycled(holder: GridCardViewHolder) {
        super.onViewRecycled(holder)
        // clear cancels any pending load for the view and setImageDrawable(null) drops the shown
        // image, so a late result for the old row cannot land on the reused view.
        holder.imageViews.forEach { view ->
            val requestManager = Glide.with(holder.binding.rootLayout)
            requestManager.clear(view)
            view.setImageDrawable(null)
        }
    }
}
