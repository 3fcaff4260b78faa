/*
 * Lists the user's saved prompts with thumbnails and offers a delete mode, in which row taps
 * toggle a selection flag instead of opening the prompt's detail. updateItems keeps selected the
 * same size as items, which matters because binding and clicks index selected by position. Taps on
 * a row or on its note text are ignored while isEnabled is false.
 */
package com.torletro.videoaddesigner.quaverio.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardInfoBinding
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.quaverio.fragment.MyPromptAdapterListener

class QuaveRioMyPromptAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface QuaveRioMyPromptAdapterListener {
        fun showPromptDetail(promptItem: app.data.MyPromptItem)
        fun onReuseClicked(promptItem: app.data.MyPromptItem)
        fun enableDeleteButton(isEnable: Boolean)
    }

    var items: List<app.data.MyPromptItem> = ArrayList()
    var selected: MutableList<Boolean> = ArrayList()
    var listener: MyPromptAdapterListener? = null
    var deleteEnabled = false
    /** False while a sheet is open over the list: taps on the rows are ignored. */
    var isEnabled = true
    /**
     * Every reload clears the selection, and the full notify rebinds each row so stale selected
     * states are redrawn.
     */
    fun updateItems(myPromptItems: List<app.data.MyPromptItem>) {
        items = myPromptItems
        selected = ArrayList<Boolean>().apply {
            repeat(myPromptItems.size) { add(false) }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = CardInfoBinding.inflate(LayoutInflater.from(parent.context), parent)
        val holder = MyPromptViewHolder(binding)
        holder.itemView.setOnClickListener {
            val position = holder.adapterPosition
            // A position at or past items.size can occur if items was replaced before this holder
            // rebound.
            if (!isEnabled || position == RecyclerView.NO_POSITION || position >= items.size) {
                return@setOnClickListener
            }
            if (deleteEnabled) {
                selected[position] = !selected[position]
                holder.itemView.isSelected = selected[position]
                // The delete button stays enabled while at least one row is selected.
                listener?.enableDeleteButton(selected.contains(true))
            } else {
                listener?.showPromptDetail(items[position])
            }
        }
        // noteText triggers reuse in both normal and delete mode.
        holder.binding.noteText.setOnClickListener {
            val position = holder.adapterPosition
            if (!isEnabled || position == RecyclerView.NO_POSITION || position >= items.size) {
                return@setOnClickListener
            }
            listener?.onReuseClicked(items[position])
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val binding = (holder as MyPromptViewHolder).binding
        // The title shows the creation date, the subtitle the display name, and the value text the
        // prompt itself.
        binding.titleText.text = items[position].createDate
        binding.subtitleText.text = items[position].displayName
        binding.valueText.text = items[position].prompt

        // show delete button
        binding.dividerView.visibility = if (deleteEnabled) View.VISIBLE else View.GONE
        holder.itemView.isSelected = selected[position]

        // The placeholder shows until the thumbnail has loaded.
        Glide.with(holder.itemView.context)
            .load(items[position].thumbnail)
            .placeholder(R.drawable.default_img_history)
            .into(binding.iconImage)
    }

    class MyPromptViewHolder(val binding: CardInfoBinding) :
        RecyclerView.ViewHolder(binding.rootLayout)
}
