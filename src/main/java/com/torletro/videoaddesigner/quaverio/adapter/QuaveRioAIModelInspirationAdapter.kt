/*
 * Binds a list of AI model inspiration cards and keeps at most one card selected. Each regular
 * card takes its label and badge from the constructor lookup, keyed by the item's aiModel; the
 * custom entry uses a fixed string and icon instead. A tap goes to the listener first, and the
 * listener may consume it. Otherwise updateSelectedPosition moves the selection and posts Boolean
 * payloads, so only the two affected cards rebind through the payload overload.
 */
package com.torletro.videoaddesigner.quaverio.adapter

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.ImageCardBinding2
import app.data.QuaveRioAIModelInspirationItem
import app.data.QuaveRioAIModelAdapterItemData
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.R

/**
 * aiModelInfoLookup defaults to returning null, so without it every regular card shows its own
 * name and no badge.
 */
class QuaveRioAIModelInspirationAdapter(
    private val aiModelInfoLookup: (String) -> QuaveRioAIModelAdapterItemData? = { null },
) : RecyclerView.Adapter<QuaveRioAIModelInspirationAdapter.AIModelViewHolder>() {

    interface Listener {
        /**
         * Return true to consume the tap and keep the current selection; any other result, or
         * having no listener, lets the tapped card become selected.
         */
        fun onItemClicked(
            previousItem: QuaveRioAIModelInspirationItem?,
            newItem: QuaveRioAIModelInspirationItem,
            previousPosition: Int,
            newPosition: Int
        ): Boolean
    }

    var listener: Listener? = null
    var items: List<QuaveRioAIModelInspirationItem> = emptyList()
    // -1 means nothing is selected, which is the same value as RecyclerView.NO_POSITION; the click
    // handler relies on that.
    var selectedPosition = -1

    fun updateSelectedPosition(position: Int) {
        // Re-selecting the current position does nothing, so tapping the selected card never
        // deselects it, and passing -1 clears the selection. Example: moving from 2 to 5 posts
        // payload false to position 2 and true to position 5.
        if (position == selectedPosition) return

        // Notify original position
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition, false)
        }

        selectedPosition = position

        // Notify new position
        if (position >= 0) {
            notifyItemChanged(position, true)
        }
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AIModelViewHolder {
        val binding =
            ImageCardBinding2.inflate(LayoutInflater.from(parent.context), parent)
        val holder = AIModelViewHolder(binding)
        holder.itemView.setOnClickListener {
            // This is read before the listener runs, so the listener sees the selection as it was
            // at tap time.
            val originalPosition = selectedPosition
            val newPosition = holder.adapterPosition
            // NO_POSITION means the holder no longer maps to an adapter position, and in that case
            // the tap is dropped.
            if (newPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val originalItemData = if (originalPosition != RecyclerView.NO_POSITION) {
                // getOrNull yields null if items has shrunk below the stored selection.
                items.getOrNull(originalPosition)
            } else {
                null
            }
            val listener = listener
            if (listener?.onItemClicked(
                    originalItemData,
                    items[newPosition],
                    originalPosition,
                    newPosition
                ) == true
            ) return@setOnClickListener

            // Select
            updateSelectedPosition(newPosition)
        }
        return holder
    }

    override fun onBindViewHolder(holder: AIModelViewHolder, position: Int) {
        val item = items[position]
        val binding = holder.binding
        val context = holder.itemView.context

        // The custom entry never consults the lookup, so it never shows a badge.
        val modelData = when {
            item.isCustomEntry -> null
            else -> aiModelInfoLookup(item.aiModel)
        }

        binding.label.text = when {
            item.isCustomEntry -> context.getString(R.string.ai_model_more)
            modelData != null -> modelData.name
            else -> item.name
        }

        val badge = binding.badge
        if (modelData != null) {
            badge.visibility = View.VISIBLE
            Glide.with(context)
                .load(modelData.iconURL)
                .placeholder(R.drawable.icon_more_ai_model)
                .error(R.drawable.icon_more_ai_model)
                .into(badge)
        } else {
            badge.visibility = View.GONE
        }

        // These three views are hidden on every card this adapter binds.
        binding.leftIcon.visibility = View.GONE
        binding.rightIcon.visibility = View.GONE
        binding.arrow.visibility = View.GONE

        Glide.with(context)
            .load(if (item.isCustomEntry) R.drawable.icon_more_ai_model else item.animatedThumbnail)
            .into(binding.thumbnail)

        val showSelection = selectedPosition == position
        holder.itemView.isSelected = showSelection
        binding.footer.isSelected = showSelection
        binding.separator.isSelected = showSelection
        // The label stays selected whether or not the card is.
        binding.label.isSelected = true
    }

    override fun onBindViewHolder(
        holder: AIModelViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind; the Boolean payloads from
        // updateSelectedPosition take the other branch.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Only the last payload is read; a non-Boolean payload leaves the card unchanged.
            if (payloads.last() is Boolean) {
                val showSelection = payloads.last() as Boolean
                holder.itemView.isSelected = showSelection
                val binding = holder.binding
                binding.footer.isSelected = showSelection
                binding.separator.isSelected = showSelection
                binding.label.isSelected = true
            }
        }
    }

    class AIModelViewHolder(val binding: ImageCardBinding2) :
        RecyclerView.ViewHolder(binding.root)
}
