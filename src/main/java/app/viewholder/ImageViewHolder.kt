package app.viewholder

import androidx.recyclerview.widget.RecyclerView
import app.binding.CardSummaryBinding

/** A row of ImageItemAdapter: the inspiration card's views. */
class ImageViewHolder(val binding: CardSummaryBinding) : RecyclerView.ViewHolder(binding.root)
