/*
 * Shows aspect-ratio choices as cards in a RecyclerView, one per RatioFormatData in items.
 * onCreateViewHolder inflates the card binding and wraps it in RatioFormatViewHolder, which holds
 * on to its views. onBindViewHolder then shapes each card from the item's width and height, sets
 * its text, icon and stroke, and attaches click listeners that receive this adapter, the position
 * and the item. Changing selectedPosition or items redraws nothing by itself; rows change only
 * once the adapter is notified and rebinds them.
 */
package com.torletro.videoaddesigner.aspectRatio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.aspectratio.RatioFormatItemClickListener
import app.binding.CardItemBinding3
import app.quaverio.QuaveRioActionFunction
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.aspectRatio.RatioFormatItemManager.RatioFormatData
import com.torletro.videoaddesigner.templatexml.APPTemplateParser.AspectRatio
import com.google.android.material.card.MaterialCardView

class RatioFormatItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TAG: String = RatioFormatItemAdapter::class.java.simpleName

    /**
     * Index into items of the chosen ratio. Index 0 never gets the activated stroke or a delete
     * button, so with 0 no card looks activated.
     */
    var selectedPosition: Int = 0

    var items: MutableList<RatioFormatData>? = null

    var callback: QuaveRioActionFunction? = null

    class RatioFormatViewHolder(binding: CardItemBinding3) : RecyclerView.ViewHolder(binding.root) {
        val root: ConstraintLayout
        val cardView: MaterialCardView
        val iconView: ImageView
        val titleView: TextView
        val extraInfoView: TextView
        val deleteButton: ImageView

        init {
            root = binding.root
            cardView = binding.ratioFormatCardView
            iconView = binding.ratioFormatIcon
            titleView = binding.ratioFormatTitle
            extraInfoView = binding.ratioFormatExtraInfo
            deleteButton = binding.ratioFormatDeleteButton
        }
    }

    /**
     * Null and empty lists both count as zero rows, so onBindViewHolder is not called until items
     * holds data.
     */
    override fun getItemCount(): Int {
        return if (items.isNullOrEmpty()) 0 else items!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as RatioFormatViewHolder
        items?.let {
            if (it.isNotEmpty()) {
                val ratioItem = it[position]
                holder.titleView.text = ratioItem.displayTitle
                holder.extraInfoView.text = ratioItem.extraInfo
                holder.cardView.apply {
                    // The cast requires the card's parent to be a ConstraintLayout. The height
                    // comes from a dimension resource, and the card's shape follows from
                    // dimensionRatio.
                    val params = layoutParams as ConstraintLayout.LayoutParams
                    params.height = App.appResources().getDimension(R.dimen.dp_58).toInt()
                    // Float division picks one of three shapes: 1920 x 1080 gives 1.78 and a wide
                    // card, 1080 x 1920 gives 0.56 and a tall card, and 99 x 99 gives exactly 1.
                    val ratio = ratioItem.width / ratioItem.height
                    if (ratio > 1f) {
                        params.dimensionRatio = "1.38:1"
                    } else if (ratio < 1f) {
                        params.dimensionRatio = "3:4"
                    } else {
                        params.dimensionRatio = "1:1.05"
                    }
                    // The delete button shows only on the selected card past index 0 whose
                    // ratioType is TAR_CUSTOM. With items from getRatioFormatItemList, index 0 is
                    // the add-custom entry, which is TAR_CUSTOM but stays undeletable.
                    if (position <= 0 || selectedPosition != position || ratioItem.ratioType != AspectRatio.TAR_CUSTOM) {
                        holder.deleteButton.visibility = View.GONE
                    } else {
                        holder.deleteButton.visibility = View.VISIBLE
                    }
                    layoutParams = params
                }
                if (position > 0 && selectedPosition == position) {
                    holder.cardView.setStrokeColor(App.instance.applicationContext.getColor(R.color.template_activated))
                } else {
                    holder.cardView.setStrokeColor(App.instance.applicationContext.getColor(R.color.shadow_color))
                }
                // The icon's selected state skips the position-0 test used for the stroke, so at
                // index 0 the icon can look selected while the stroke stays plain.
                val selected = selectedPosition == position
                holder.iconView.let {
                    it.isSelected = selected
                    ratioItem.icon?.let { resId ->
                        it.setImageResource(resId)
                    }
                }
                // The card and the row root get listeners that differ only in the last argument, 0
                // for the card and 1 for the root. The delete button uses the form that takes the
                // item before the position.
                holder.cardView.setOnClickListener(
                    RatioFormatItemClickListener(
                        this,
                        position,
                        ratioItem,
                        0
                    )
                )
                holder.root.setOnClickListener(
                    RatioFormatItemClickListener(
                        this,
                        position,
                        ratioItem,
                        1
                    )
                )
                holder.deleteButton.setOnClickListener(
                    RatioFormatItemClickListener(
                        this,
                        ratioItem,
                        position,
                    )
                )
            }

        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val binding = CardItemBinding3.inflate(LayoutInflater.from(parent.context), parent)
        return RatioFormatViewHolder(binding)
    }
}
