package com.torletro.videoaddesigner.toolfragment.textool.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.CaptionBinding
import app.language.LanguageItem
import app.zenvino.api.LanguageCode

/**
 * The language list of the AI text panels: one caption row per language, the chosen one marked by
 * its icon. A click hands the row's language to the listener.
 */
class AIZenvinoLanguageAdapter(private val listener: AIZenvinoLanguageItemListener) :
    RecyclerView.Adapter<TextToolItemViewHolder>() {

    interface AIZenvinoLanguageItemListener {
        fun onLanguageClicked(language: LanguageCode)
    }

    private val items = ArrayList<LanguageItem>()
    private var selectedLanguage = LanguageCode.unknown

    @SuppressLint("NotifyDataSetChanged")
    fun submitItems(list: List<LanguageItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedLanguage(language: LanguageCode) {
        selectedLanguage = language
        notifyDataSetChanged()
    }

    /** The row of [language], -1 when it is not listed. */
    fun positionOf(language: LanguageCode): Int = items.indexOfFirst { it.languageCode == language }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = TextToolItemViewHolder.ITEM_TYPE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextToolItemViewHolder {
        val holder = TextToolItemViewHolder(CaptionBinding.inflate(LayoutInflater.from(parent.context), parent))
        holder.binding.root.setOnClickListener { listener.onLanguageClicked(holder.itemModel.languageCode) }
        return holder
    }

    override fun onBindViewHolder(holder: TextToolItemViewHolder, position: Int) {
        val item = items[position]
        holder.itemModel = item
        holder.binding.titleText.text = item.displayName
        holder.binding.iconView.visibility = if (item.languageCode == selectedLanguage) View.VISIBLE else View.INVISIBLE
        // The last row has no divider under it.
        holder.binding.divider.visibility = if (position == items.size - 1) View.GONE else View.VISIBLE
    }
}
