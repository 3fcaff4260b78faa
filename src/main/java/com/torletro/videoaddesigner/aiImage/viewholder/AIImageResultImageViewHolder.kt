package com.torletro.videoaddesigner.aiImage.viewholder

import androidx.recyclerview.widget.RecyclerView
import app.binding.ProgressImageBinding

/**
 * One image cell of the result grid: a progress bar until its image arrives, then the image.
 */
class AIImageResultImageViewHolder(val binding: ProgressImageBinding) : RecyclerView.ViewHolder(binding.root)
