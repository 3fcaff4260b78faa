/*
 * Plain holder exposing a CardItemBinding, rooted at binding.root.
 */
package app.ui.sample

import androidx.recyclerview.widget.RecyclerView
import app.binding.CardItemBinding

class SimpleViewHolder(val binding: CardItemBinding) : RecyclerView.ViewHolder(binding.root)
