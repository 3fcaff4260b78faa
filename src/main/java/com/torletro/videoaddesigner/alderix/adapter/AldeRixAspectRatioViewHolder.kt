/*
 * Draws one aspect-ratio row: the label, a check icon for the selected ratio, and click and touch
 * listeners. The listeners are set again on each bind because a recycled holder would otherwise
 * keep the previous item's ratio in its click closure.
 */
package com.torletro.videoaddesigner.alderix.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.CaptionBinding
import app.quaverio.TouchDispatcher
import model.AspectRatioItem
import app.alderix.result.AspectRatio

class AldeRixAspectRatioViewHolder(
    val binding: CaptionBinding
) : RecyclerView.ViewHolder(binding.root) {
    private val aspectRatioItem = AspectRatioItem(AspectRatio.UNKNOWN, "")

    fun bind(
        item: AspectRatioItem,
        listener: AldeRixAspectRatioAdapter.AldeRixAspectRatioItemListener,
        isSelected: Boolean
    ) {
        binding.titleText.text = item.label
        // INVISIBLE rather than GONE keeps the icon's space, so selected and unselected rows lay
        // out alike.
        binding.iconView.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
        binding.root.setOnClickListener { listener.onAspectRatioClicked(item.aspectRatio) }
        binding.root.setOnTouchListener(TouchDispatcher(this, 20))
    }
}
