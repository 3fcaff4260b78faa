/*
 * Adapter that shows a list of strings as labels; a click on a row's photo goes to
 * DispatchingClickListener with code 20, this adapter and that row's tag.
 */
package app.adapters

import bratevex.ui.DispatchingClickListener
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.LabelItemBinding
import ui.holders.TagViewHolder

class TagListAdapter : RecyclerView.Adapter<TagViewHolder>() {
    var tags: MutableList<String> = mutableListOf()
        set(value) {
            // Assigning a different list empties the old one first, so a list the caller still
            // holds is cleared; assigning the same instance keeps its contents and still refreshes
            // every row.
            if (field !== value) field.clear()
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = tags.size

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        val item = tags[position]

        holder.binding.run {
            itemLabel.setText(item)
            photo.setOnClickListener(
                DispatchingClickListener(
                    20,
                    this@TagListAdapter,
                    item
                )
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view = LabelItemBinding.inflate(LayoutInflater.from(parent.context), parent)
        return TagViewHolder(view)
    }

}
