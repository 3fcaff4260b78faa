/*
 * Backs a RecyclerView of aspect-ratio choices. Callers set items and selectedAspectRatio directly
 * and must notify the adapter themselves, since nothing here triggers a refresh. On each bind the
 * adapter compares the row's ratio with the selection and hands the shared listener to the holder,
 * which reports taps back.
 */
package com.torletro.videoaddesigner.alderix.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.CaptionBinding
import model.AspectRatioItem
import app.alderix.result.AspectRatio

class AldeRixAspectRatioAdapter(
    private val listener: AldeRixAspectRatioItemListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Gets the ratio of a tapped row. The adapter never changes selectedAspectRatio itself.
     */
    interface AldeRixAspectRatioItemListener {
        fun onAspectRatioClicked(aspectRatio: AspectRatio)
    }

    var items = ArrayList<AspectRatioItem>()
    var selectedAspectRatio: AspectRatio? = null

    /**
     * Returns the index of the first item with an equal ratio, or -1 when none matches.
     */
    fun findPosition(aspectRatio: AspectRatio): Int {
        val ratios = items.map { it.aspectRatio }
        return ratios.indexOf(aspectRatio)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val isSelected = items[position].aspectRatio == selectedAspectRatio
        (holder as AldeRixAspectRatioViewHolder).bind(
            item = items[position],
            listener = listener,
            isSelected = isSelected
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AldeRixAspectRatioViewHolder(
            binding = CaptionBinding.inflate(LayoutInflater.from(parent.context), parent)
        )
    }
}
