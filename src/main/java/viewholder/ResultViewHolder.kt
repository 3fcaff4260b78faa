package viewholder

import androidx.recyclerview.widget.RecyclerView
import app.binding.ListItemBinding

/**
 * One card of the magic designer's result list. [imagePath] is the image the card was last bound
 * to, so a late image load can tell whether the card still wants it.
 */
class ResultViewHolder(val binding: ListItemBinding) : RecyclerView.ViewHolder(binding.root) {
    var imagePath: String = ""
}
