package app.ui.sample

import androidx.recyclerview.widget.RecyclerView
import app.binding.TextImageItemBinding

/**
 * The item view is rootLayout rather than the binding root.
 */
class GridViewHolder(val binding: TextImageItemBinding) : RecyclerView.ViewHolder(binding.rootLayout)
