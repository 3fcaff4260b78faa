package com.torletro.videoaddesigner.aiImage.viewholder

import androidx.recyclerview.widget.RecyclerView
import app.binding.SimpleTextItemBinding

/**
 * The header row of the result grid: the prompt the results were generated from.
 */
class AIImageResultTextViewHolder(val binding: SimpleTextItemBinding) : RecyclerView.ViewHolder(binding.root)
