package app.viewholder

import androidx.recyclerview.widget.RecyclerView
import app.binding.CardItemBinding2

/** A row of app.adapter.TemplateAdapter: one generated template's card. */
class TemplateViewHolder(val binding: CardItemBinding2) : RecyclerView.ViewHolder(binding.root)
