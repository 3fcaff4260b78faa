/*
 * Lists FontItem rows from fonts and marks the row whose fontId equals selectedFontName. A tap
 * stores that fontId, redraws every row, then reports the font and its position to
 * fontItemListener. A long press reports the font through onApplyAll, leaves the selection
 * unchanged and consumes the event. notifyFontChanged and indexOfFont find rows by fontId. Setting
 * fonts or selectedFontName directly does not notify, so the caller must request a redraw.
 */
package com.torletro.videoaddesigner.toolfragment.textool.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.databinding.ItemViewFontBinding
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem

/**
 * The fonts of one category: each row shows the font's name in its own typeface, and the font
 * named by [selectedFontName] is marked selected.
 */
class FontAdapter : RecyclerView.Adapter<FontAdapter.FontViewHolder>() {

    /**
     * onFontSelected fires after the selection is already updated; onApplyAll fires on a long
     * press without selecting.
     */
    interface FontItemListener {
        fun onFontSelected(fontItem: FontItem, index: Int)
        fun onApplyAll(fontItem: FontItem, index: Int)
    }

    class FontViewHolder(val binding: ItemViewFontBinding) : RecyclerView.ViewHolder(binding.root)

    var fontItemListener: FontItemListener? = null

    /**
     * A null list counts as zero rows.
     */
    var fonts: List<FontItem>? = null

    /**
     * Holds a fontId, not a display name, because bind and click compare it with fontId.
     */
    var selectedFontName: String? = null

    override fun getItemCount(): Int = fonts?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
        val holder = FontViewHolder(ItemViewFontBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        holder.itemView.setOnClickListener {
            val position = holder.bindingAdapterPosition
            // getOrNull returns null for NO_POSITION (-1) or a stale index, so such a tap is
            // ignored.
            val font = fonts?.getOrNull(position) ?: return@setOnClickListener
            selectedFontName = font.fontId
            // A full redraw is needed because the previously selected row's position is not kept.
            notifyDataSetChanged()
            fontItemListener?.onFontSelected(font, position)
        }
        holder.itemView.setOnLongClickListener {
            val position = holder.bindingAdapterPosition
            // Returning false leaves the long press unhandled, so the system treats it as not
            // consumed.
            val font = fonts?.getOrNull(position) ?: return@setOnLongClickListener false
            fontItemListener?.onApplyAll(font, position)
            true
        }
        return holder
    }

    override fun onBindViewHolder(holder: FontViewHolder, position: Int) {
        // Binding only happens when getItemCount is above zero, which requires fonts to be
        // non-null.
        val font = fonts!![position]
        holder.binding.materialTextItemText.text = font.displayName
        holder.binding.materialTextItemText.typeface = font.typeface ?: Typeface.DEFAULT
        holder.itemView.isSelected = font.fontId == selectedFontName
    }

    /** Redraws the row of this font, if the category lists it. */
    fun notifyFontChanged(font: FontItem) {
        // A null list yields -1, so nothing is redrawn.
        val index = fonts?.indexOfFirst { it.fontId == font.fontId } ?: -1
        if (index >= 0) notifyItemChanged(index)
    }

    /** Position of the font with this name, or -1. */
    fun indexOfFont(fontName: String?): Int = fonts?.indexOfFirst { it.fontId == fontName } ?: -1
}
