/*
 * Lists product-background results as image cards. A card whose result has no file yet shows an
 * animated loading image. results is a mutable list that callers change directly. clickListener
 * holds the DorvaRixResultListener that handles taps. A Boolean payload updates only the premium
 * badge.
 */
package com.torletro.videoaddesigner.dorvarix.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.TypedClickListener
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.dorvarix.DorvaRixResultListener
import app.binding.ThreeImageBinding
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import dorvarix.model.ProductBackgroundResult

class AIProdBgResultAdapter : RecyclerView.Adapter<AIProdBgResultAdapter.ResultViewHolder>() {

    class ResultViewHolder(val binding: ThreeImageBinding) : RecyclerView.ViewHolder(binding.root)

    interface ItemClickListener {
        fun onClicked(results: List<ProductBackgroundResult>, position: Int)
    }

    var clickListener: DorvaRixResultListener? = null
    val results = mutableListOf<ProductBackgroundResult>()

    override fun getItemCount(): Int {
        return results.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val viewHolder = ResultViewHolder(ThreeImageBinding.inflate(inflater, parent))

        // Bind click listener
        viewHolder.itemView.setOnClickListener(TypedClickListener(4, viewHolder, this))

        return viewHolder
    }

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        val item = results[position]

        (holder.binding.thirdIcon.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = item.dimensionRatio

        with(holder) {
            item.serverQueryFile?.run {
                binding.loadingImageView.visibility = View.GONE
                Glide.with(itemView).load(url)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(binding.thirdIcon)
            } ?: run {
                // With no file, the old bitmap is cleared and the loading view shows a bundled
                // resource.
                binding.thirdIcon.setImageBitmap(null)
                binding.loadingImageView.visibility = View.VISIBLE
                Glide.with(itemView).load(2131689474).into(binding.loadingImageView)
            }

            // A full bind always hides the premium badge, and only the payload path can show it.
            binding.premiumImageView.visibility = View.GONE
        }
    }

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            // With an empty payload list, the base class falls back to the two-argument full bind.
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        // A last payload that is not a Boolean is ignored.
        val selected = payloads.last() as? Boolean ?: return
        val hasServerQuery = results[position].serverQueryFile != null
        with(holder) {
            // Example: a result with a file and selected = false shows the badge. selected = true,
            // or a result with no file, hides it.
            binding.premiumImageView.visibility = if (hasServerQuery && !selected) View.VISIBLE else View.GONE
        }
    }
}
