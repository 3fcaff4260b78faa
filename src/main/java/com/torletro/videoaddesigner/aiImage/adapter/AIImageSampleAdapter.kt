package com.torletro.videoaddesigner.aiImage.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ai.style.AIImageSample
import app.adapters.SampleOrderComparator
import app.binding.ProgressImageBinding
import app.quaverio.AdapterClickListener
import com.bumptech.glide.Glide

/**
 * The grid of inspiration samples (and of the history, which holds samples too). A tap opens the
 * sample through onItemClick; in selection mode it toggles the sample instead, and positions keeps
 * the selected adapter positions in the order they were picked.
 */
class AIImageSampleAdapter : RecyclerView.Adapter<AIImageSampleAdapter.SampleHolder>() {

    interface Listener {
        fun onItemsSelectionChanged(count: Int)
    }

    class SampleHolder(val binding: ProgressImageBinding) : RecyclerView.ViewHolder(binding.root)

    @JvmField
    val samples = ArrayList<AIImageSample>()

    /** Adapter positions of the selected samples, in the order they were selected. */
    @JvmField
    var positions: MutableList<Int> = ArrayList()

    var selectionMode = false
    var selectionListener: Listener? = null
    var onItemClick: ((AIImageSample) -> Any?)? = null

    override fun getItemCount(): Int = samples.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SampleHolder =
        SampleHolder(ProgressImageBinding.inflate(LayoutInflater.from(parent.context), parent))

    override fun onBindViewHolder(holder: SampleHolder, position: Int, payloads: MutableList<Any>) {
        // A Boolean payload only redraws the selection state.
        if (payloads.lastOrNull() is Boolean) bindSelection(holder, position) else onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: SampleHolder, position: Int) {
        val item = samples[position]
        with(holder.binding) {
            progressBar.visibility = View.INVISIBLE
            contentLayout.visibility = View.INVISIBLE
            coverImage.visibility = View.VISIBLE
            Glide.with(coverImage).load(item.icon_file).into(coverImage)
        }
        bindSelection(holder, position)
        holder.itemView.setOnClickListener(AdapterClickListener(this, position, 15, item))
    }

    private fun bindSelection(holder: SampleHolder, position: Int) {
        val order = positions.indexOf(position)
        val selected = selectionMode && order > -1
        holder.binding.divider.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        // A selected sample shows its place in the selection, starting at 1.
        holder.binding.titleText.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        holder.binding.titleText.text = if (selected) (order + 1).toString() else ""
    }

    fun setSamples(list: MutableList<AIImageSample>) {
        samples.clear()
        samples.addAll(list)
        notifyDataSetChanged()
    }

    /** Replaces the samples; the selection is dropped, since its positions no longer apply. */
    fun updateItems(list: MutableList<AIImageSample>) {
        positions.clear()
        setSamples(list)
    }

    /** The selected samples, in the order they were selected. */
    fun getSelectedItems(): List<AIImageSample> =
        samples.filterIndexed { index, _ -> positions.contains(index) }.sortedWith(SampleOrderComparator(this) as Comparator<AIImageSample>)
}
