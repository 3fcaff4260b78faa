package app.ui.sample

import androidx.recyclerview.widget.RecyclerView
import app.binding.TextImageItemBinding

/**
 * The item view is the binding root, rootView.
 */
class GridViewHolder(val binding: TextImageItemBinding) : RecyclerView.ViewHolder(binding.rootView)
