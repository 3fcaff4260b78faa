package com.torletro.videoaddesigner.aiImage.adapter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ai.style.AIImageResultData
import app.binding.ProgressImageBinding
import com.bumptech.glide.Glide
import java.io.File

/**
 * The pages of the result detail pager: one generated image per page, loaded through
 * AIImageTarget; a sensitive image is shown scaled down and blurred under its notice.
 */
class AIImageDetailResultAdapter : RecyclerView.Adapter<AIImageDetailResultAdapter.ResultHolder>() {

    interface AIImageDetailResultAdapterListener {
        fun onRefresh(item: AIImageResultData)
    }

    /**
     * scale shrinks a sensitive image before radius blurs it, so the blur covers more of it at
     * less cost.
     */
    class ResultHolder(val binding: ProgressImageBinding) : RecyclerView.ViewHolder(binding.root) {
        val scale = 0.25f
        val radius = 8
    }

    val dataList = ArrayList<AIImageResultData>()
    var listener: AIImageDetailResultAdapterListener? = null

    override fun getItemCount(): Int = dataList.size

    // A page fills the pager (ViewPager2 requires it); the grids' cells of the same layout wrap.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultHolder =
        ResultHolder(ProgressImageBinding.inflate(LayoutInflater.from(parent.context), parent).apply { root.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT })

    override fun onBindViewHolder(holder: ResultHolder, position: Int) {
        val item = dataList[position]
        holder.binding.progressBar.visibility = View.VISIBLE
        holder.binding.coverImage.visibility = View.INVISIBLE
        Glide.with(holder.itemView)
            .asBitmap()
            .load(File(item.filepath))
            .into(AIImageTarget(item.filepath, holder, item.isSensitiveContent))
        holder.itemView.setOnClickListener { listener?.onRefresh(item) }
    }

    fun setItems(items: List<AIImageResultData>) {
        dataList.clear()
        dataList.addAll(items)
        notifyDataSetChanged()
    }
}
