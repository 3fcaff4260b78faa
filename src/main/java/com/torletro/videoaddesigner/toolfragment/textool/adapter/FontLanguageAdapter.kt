/*
 * Keeps one selected row index next to the languages list and redraws only the rows whose
 * highlight changes. A tap looks up the tapped row's language, calls selectLanguage to move the
 * highlight, and then tells listener. onBindViewHolder draws the highlight through the row view's
 * selected state. Assigning languages redraws every row but leaves selectedPosition untouched, so
 * the old index then points into the new list.
 */
package com.torletro.videoaddesigner.toolfragment.textool.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.databinding.ItemViewFontLanguageBinding
import com.torletro.videoaddesigner.toolfragment.textool.viewholder.FontLanguageItemViewHolder
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontLanguageItem

/**
 * The list of font languages to filter by; a tap selects the language and reports it to listener.
 */
class FontLanguageAdapter : RecyclerView.Adapter<FontLanguageItemViewHolder>() {

    interface FontLanguageItemListener {
        fun onFontLanguageSelected(fontLanguage: FontLanguageItem.FontLanguage?, position: Int)
    }

    var listener: FontLanguageItemListener? = null

    var languages: List<FontLanguageItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * -1 means no language is selected.
     */
    var selectedPosition = -1

    /**
     * Selects the row of language; a language not in the list clears the selection.
     */
    fun selectLanguage(language: FontLanguageItem.FontLanguage) {
        val previous = selectedPosition
        // indexOfFirst gives -1 when no row matches, and that -1 is stored as the selection.
        selectedPosition = languages.indexOfFirst { it.language == language }
        // Each index is redrawn only when it is a valid row. For example, moving from -1 to row 2
        // redraws row 2 alone, and a miss after row 2 redraws row 2 alone.
        if (previous in languages.indices) notifyItemChanged(previous)
        if (selectedPosition in languages.indices) notifyItemChanged(selectedPosition)
    }

    override fun getItemCount(): Int = languages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontLanguageItemViewHolder {
        val holder = FontLanguageItemViewHolder(
            ItemViewFontLanguageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
        holder.itemView.setOnClickListener {
            // The position is read at tap time because the holder is rebound to other rows.
            // NO_POSITION means the row is leaving the list or awaiting a full redraw, so the tap
            // is ignored.
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            val language = languages[position].language
            selectLanguage(language)
            listener?.onFontLanguageSelected(language, position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: FontLanguageItemViewHolder, position: Int) {
        holder.bindFontLanguageItem(languages[position])
        holder.itemView.isSelected = position == selectedPosition
    }
}
