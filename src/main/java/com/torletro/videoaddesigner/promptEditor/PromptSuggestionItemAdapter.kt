/*
 * Shows prompt suggestions as a list with one row type, where each row has a title and a check
 * view. Whether an item is in selectedItems sets both the check view's selected state and the
 * title's colour. A click does not change selectedItems: it passes the item and the state it would
 * switch to to listener. The owner must then update selectedItems and rebind the row before the
 * change shows.
 */
package com.torletro.videoaddesigner.promptEditor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.aiImage.AIImagePromptEditorPage
import com.torletro.videoaddesigner.aiImage.PromptItemClickListener

class PromptSuggestionItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Notifies a click on a suggestion item together with its selection state
    fun interface ItemClickListener {
        fun onClick(item: AIImagePromptEditorPage.PromptSuggestionItem, isSelected: Boolean)
    }

    /**
     * Every entry must be a PromptSuggestionItem, since onBindViewHolder casts it; any other
     * object throws ClassCastException when its row is bound.
     */
    val items = ArrayList<Any>()
    /**
     * Membership is tested with contains, so whether a row shows as selected follows the item's
     * equals.
     */
    val selectedItems = ArrayList<AIImagePromptEditorPage.PromptSuggestionItem>() // Items currently selected by the user
    var listener: PromptItemClickListener? = null
    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_prompt_suggest_item,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ItemViewHolder
        val item = items[position] as AIImagePromptEditorPage.PromptSuggestionItem
        holder.titleView.text = item.text
        // This value is also captured by the click handler below. If selectedItems changes without
        // a rebind, a click still reports the opposite of the state from the last bind.
        val isSelected = selectedItems.contains(item)
        if (isSelected) {
            holder.titleView.setTextColor(holder.itemView.resources.getColor(R.color.promptEditor_suggestionItemSelectedTextColor))
            holder.checkView.isSelected = true
        } else {
            holder.titleView.setTextColor(holder.itemView.resources.getColor(R.color.promptEditor_suggestionItemUnSelectedTextColor))
            holder.checkView.isSelected = false
        }
        holder.itemView.setOnClickListener {
            listener?.onClick(item, !isSelected)
        }
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.picture)
        val checkView: ImageView = itemView.findViewById(R.id.checkView)

        init {
            checkView.visibility = View.VISIBLE
        }
    }
}
