/*
 * Plain holder keeping its LabelItemBinding for the adapter to fill.
 */
package ui.holders

import androidx.recyclerview.widget.RecyclerView
import app.binding.LabelItemBinding

class TagViewHolder(val binding: LabelItemBinding) : RecyclerView.ViewHolder(binding.root)
