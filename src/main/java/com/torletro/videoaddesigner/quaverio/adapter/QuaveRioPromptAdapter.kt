/*
 * Shows a grid of prompt cards with one selected card; position 0 is drawn as the custom prompt
 * card, without a thumbnail. Every selection change, whether from a tap or from selectByPrompt,
 * goes through selectPosition. That method offers the change to the listener first and moves the
 * selection only when the listener does not return true. A move posts Boolean payloads, so the old
 * and new cards update only their selected state and settings icon.
 */
package com.torletro.videoaddesigner.quaverio.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardGridBinding
import app.quaverio.PromptSelectionListener
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.R

class QuaveRioPromptAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface QuaveRioPromptAdapterListener {
        fun onSettingClicked(sampleData: app.data.QuaveRioPromptItem)
        fun onPromptClicked(
            originalPromptData: app.data.QuaveRioPromptItem?,
            newPromptData: app.data.QuaveRioPromptItem,
            originalPosition: Int,
            newPosition: Int
        ): Boolean
    }

    var items = emptyList<app.data.QuaveRioPromptItem>()
    var selectedPosition = -1
    var listener: PromptSelectionListener? = null

    companion object {
        /**
         * Example: with 2 selected and a tap on 5, the listener gets (items[2], items[5], 2, 5);
         * unless it returns true, payload false goes to 2 and true goes to 5. With no selection,
         * original is null, and with no listener the move always happens.
         */
        fun selectPosition(adapter: QuaveRioPromptAdapter, position: Int) {
            if (adapter.selectedPosition != position) {
                val original = adapter.items.getOrNull(adapter.selectedPosition)
                if (adapter.listener?.onPromptClicked(original, adapter.items[position], adapter.selectedPosition, position) != true) {
                    adapter.notifyItemChanged(adapter.selectedPosition, false)
                    adapter.selectedPosition = position
                    adapter.notifyItemChanged(position, true)
                }
            }
        }
    }

    fun selectByPrompt(prompt: String) {
        // The match compares guid with the given string; if the match is already selected, nothing
        // changes.
        val matching = items.find { it.guid == prompt }
        if (matching != null)
            selectPosition(this, items.indexOf(matching))
        else
            selectPosition(this, 0) //defaults to custom prompt
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = CardGridBinding.inflate(LayoutInflater.from(parent.context), parent)
        val holder = PromptViewHolder(binding)
        holder.itemView.setOnClickListener {
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                selectPosition(this, position)
            }
        }
        // The settings icon is visible only on the selected card, so settings open only from that
        // card.
        holder.binding.icon.setOnClickListener {
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                listener?.onSettingClicked(items[position])
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as PromptViewHolder, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val promptViewHolder = holder as PromptViewHolder
        if (payloads.isEmpty()) bindItem(promptViewHolder, position)
        else {
            // The last Boolean payload wins, and payloads of other types are skipped rather than
            // blocking the update.
            val p = payloads.lastOrNull { it is Boolean }
            if (p is Boolean) {
                promptViewHolder.itemView.isSelected = p
                val binding = promptViewHolder.binding
                binding.icon.visibility = if (promptViewHolder.itemView.isSelected) View.VISIBLE else View.GONE
            }
        }
    }

    fun bindItem(holder: PromptViewHolder, position: Int) {
        val data = items[position]
        val binding = holder.binding

        // image1 and image3 are hidden on every card.
        binding.image1.visibility = View.GONE
        binding.image3.visibility = View.GONE

        // Position 0 gets white text and the translucent custom-prompt frame; every other position
        // uses the regular colours.
        binding.title.setTextColor(ContextCompat.getColor(holder.itemView.context, if (position == 0) R.color.white else R.color.main_textcolor))
        binding.title.text = data.displayName

        binding.divider2.background = ContextCompat.getDrawable(holder.itemView.context, if (position == 0) R.color.custom_prompt_translucent_frame else R.color.frame_1_radius2_20)

        val container = binding.container
        val image2 = binding.image2
        if (position == 0) {
            // INVISIBLE rather than GONE keeps image2's layout space on the custom card, where the
            // container is shown instead.
            image2.visibility = View.INVISIBLE
            container.visibility = View.VISIBLE
        } else {
            container.visibility = View.GONE
            image2.visibility = View.VISIBLE

            Glide.with(holder.itemView.context)
                .load(data.animatedThumbnail)
                .into(image2)
        }

        holder.itemView.isSelected = selectedPosition == position

        // The settings icon follows the selection, and the payload path keeps it in step.
        binding.icon.visibility = if (holder.itemView.isSelected) View.VISIBLE else View.GONE
    }

    class PromptViewHolder(val binding: CardGridBinding) :
        RecyclerView.ViewHolder(binding.root)
}
