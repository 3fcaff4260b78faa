package com.torletro.videoaddesigner.toolfragment.textool.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.databinding.ItemViewTemplateCategoryBinding

/**
 * The strip of text or font categories above a category pager. A tap selects the category and
 * reports its label, key and position to listener.
 */
class TextDraggableCategoryAdapter : RecyclerView.Adapter<TextDraggableCategoryAdapter.CategoryViewHolder>() {

    interface CategoryListener {
        fun onSelect(name: String, category: String, position: Int)
    }

    class CategoryViewHolder(val binding: ItemViewTemplateCategoryBinding) : RecyclerView.ViewHolder(binding.root)

    @JvmField
    var listener: CategoryListener? = null

    /**
     * Category keys, in the order of the map last given to updateCategories.
     */
    @JvmField
    var categories: ArrayList<String> = ArrayList()
    private var labels: List<String> = emptyList()

    /**
     * -1 means no category is selected.
     */
    @JvmField
    var selectedPosition = -1

    /**
     * Key of the selected category, or null when none is selected.
     */
    val selectedCategory: String?
        get() = categories.getOrNull(selectedPosition)

    /**
     * Takes a map of category key to label.
     */
    fun updateCategories(map: Map<*, *>) {
        categories = ArrayList(map.keys.map { it.toString() })
        labels = map.values.map { it.toString() }
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        val previous = selectedPosition
        selectedPosition = position
        if (previous in categories.indices) notifyItemChanged(previous)
        if (position in categories.indices) notifyItemChanged(position)
    }

    override fun getItemCount(): Int = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val holder = CategoryViewHolder(
            ItemViewTemplateCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
        holder.itemView.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            setSelectedPosition(position)
            listener?.onSelect(labels[position], categories[position], position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.binding.categoryTextView.text = labels[position]
        holder.itemView.isSelected = position == selectedPosition
    }
}
