/*
 * Wraps one RecyclerView row inflated from CreditRowBinding, keeping its binding for direct view
 * access, a view type constant of 0 and an initially null item listener.
 */
package com.torletro.videoaddesigner.toolfragment.textool.adapter

import androidx.recyclerview.widget.RecyclerView
import app.binding.CreditRowBinding
import com.torletro.videoaddesigner.toolfragment.textool.adapter.AIZenvinoLanguageAdapter.AIZenvinoLanguageItemListener

class TextToolAnimationViewHolder(val binding: CreditRowBinding) :
        RecyclerView.ViewHolder(binding.root) {
    companion object {
        val ITEM_TYPE = 0
    }

    var listener : AIZenvinoLanguageItemListener? = null
}
