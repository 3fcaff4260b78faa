package viewholder

import androidx.recyclerview.widget.RecyclerView
import app.binding.TextEditBinding

/**
 * One page of the AI text panel's result pager: the written text in an editable input.
 */
class AIZenvinoResultViewHolder(val binding: TextEditBinding?) : RecyclerView.ViewHolder(binding!!.root)
