package viewholder

import androidx.recyclerview.widget.RecyclerView
import app.binding.CardItemBinding

/**
 * One card of the magic designer's detail list: the template image and the divider that marks
 * the selected card.
 */
class DetailViewHolder(val binding: CardItemBinding) : RecyclerView.ViewHolder(binding.root)
