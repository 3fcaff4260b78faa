/*
 * Wraps one RecyclerView row from CaptionBinding, with view type 0 and a replaceable LanguageItem
 * that starts as LanguageCode.unknown.
 */
package com.torletro.videoaddesigner.toolfragment.textool.adapter

import androidx.recyclerview.widget.RecyclerView
import app.binding.CaptionBinding
import app.zenvino.api.LanguageCode
import app.language.LanguageItem

class TextToolItemViewHolder(val binding: CaptionBinding) :
    RecyclerView.ViewHolder(binding.root) {
        companion object {
        val ITEM_TYPE = 0
    }
    var itemModel = LanguageItem(LanguageCode.unknown,"")
}
