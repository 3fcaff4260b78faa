package com.torletro.videoaddesigner.aiImage.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ai.style.AIImageResultData
import aiprompt.AiImageResultDataSource
import app.adapters.ResultOrderComparator
import app.binding.ProgressImageBinding
import app.binding.SimpleTextItemBinding
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.aiImage.viewholder.AIImageResultImageViewHolder
import com.torletro.videoaddesigner.aiImage.viewholder.AIImageResultTextViewHolder
import java.io.File

/**
 * The text-to-image result grid: an optional header row with the prompt, then one cell per
 * requested image, which shows a progress bar until addItem fills it. In multiple selection mode a
 * tap toggles the cell and the selection order is kept in positions; otherwise a tap is reported
 * through onItemsSelectedAt.
 */
class AIImageResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onItemsSelectedAt(itemPosition: Int)
        fun onItemsSelectionChanged(count: Int)
    }

    /** Payload for the header row: how many prompt lines fit beside the image rows. */
    class ImageHeightPayload(val numTexts: Int)

    @JvmField
    val dataList = ArrayList<AIImageResultData>()

    /** Adapter positions of the selected cells, in the order they were selected. */
    @JvmField
    val positions = ArrayList<Int>()

    var selectionListener: Listener? = null
    var isMultipleSelectionMode = false
    var selectedPosition = -1
        private set

    override fun getItemCount(): Int = dataList.size

    override fun getItemViewType(position: Int): Int = if (dataList[position].isHeader) TYPE_HEADER else TYPE_IMAGE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            AIImageResultTextViewHolder(SimpleTextItemBinding.inflate(inflater, parent))
        } else {
            AIImageResultImageViewHolder(ProgressImageBinding.inflate(inflater, parent))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val payload = payloads.lastOrNull()
        when {
            payload == null -> onBindViewHolder(holder, position)
            holder is AIImageResultTextViewHolder -> {
                // The layout pass measured how many prompt lines fit; the rest is ellipsized.
                val numTexts = if (payload is ImageHeightPayload) payload.numTexts else payload as? Int ?: 0
                if (numTexts > 0) {
                    holder.binding.titleText.maxLines = numTexts
                    holder.binding.titleText.ellipsize = TextUtils.TruncateAt.END
                }
            }
            holder is AIImageResultImageViewHolder && payload is Boolean -> bindSelection(holder, position)
            else -> onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        if (holder is AIImageResultTextViewHolder) {
            holder.binding.titleText.text = item.prompt
            return
        }
        holder as AIImageResultImageViewHolder
        with(holder.binding) {
            if (item.filepath.isEmpty()) {
                progressBar.visibility = View.VISIBLE
                coverImage.visibility = View.INVISIBLE
                contentLayout.visibility = View.INVISIBLE
            } else {
                progressBar.visibility = View.INVISIBLE
                coverImage.visibility = View.VISIBLE
                // A sensitive result keeps its cover hidden behind the content notice.
                contentLayout.visibility = if (item.isSensitiveContent) View.VISIBLE else View.INVISIBLE
                Glide.with(coverImage).load(File(item.filepath)).into(coverImage)
            }
        }
        bindSelection(holder, position)
        holder.itemView.setOnClickListener { onItemClicked(holder.bindingAdapterPosition) }
    }

    private fun bindSelection(holder: AIImageResultImageViewHolder, position: Int) {
        val order = positions.indexOf(position)
        val selected = if (isMultipleSelectionMode) order > -1 else position == selectedPosition
        holder.binding.divider.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        // In selection mode the cell shows its place in the selection, starting at 1.
        holder.binding.titleText.visibility = if (isMultipleSelectionMode && order > -1) View.VISIBLE else View.INVISIBLE
        holder.binding.titleText.text = if (order > -1) (order + 1).toString() else ""
    }

    private fun onItemClicked(position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        val item = dataList[position]
        if (isMultipleSelectionMode) {
            // Only generated, non-sensitive images can be picked.
            if (item.filepath.isEmpty() || item.isSensitiveContent) return
            val index = positions.indexOf(position)
            if (index > -1) {
                positions.removeAt(index)
                notifyItemChanged(position, false)
                // The cells after the removed one move up in the selection order.
                for (i in index until positions.size) notifyItemChanged(positions[i], true)
            } else {
                positions.add(position)
                notifyItemChanged(position, true)
            }
            selectionListener?.onItemsSelectionChanged(positions.size)
        } else {
            selectionListener?.onItemsSelectedAt(position)
        }
    }

    /** Appends the rows; a list of empty cells asks for one more round of results. */
    fun setItems(items: List<AIImageResultData>) {
        val start = dataList.size
        dataList.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }

    /** Fills the first cell still waiting for its image with the result. */
    fun addItem(result: AiImageResultDataSource.Result) {
        val index = dataList.indexOfFirst { !it.isHeader && it.filepath.isEmpty() }
        if (index < 0) {
            dataList.add(AIImageResultData(false, "", result.filepath, result.isSensitiveContent))
            notifyItemInserted(dataList.size - 1)
        } else {
            dataList[index].filepath = result.filepath
            dataList[index].isSensitiveContent = result.isSensitiveContent
            notifyItemChanged(index)
        }
    }

    /** True once at least one image has arrived. */
    fun hasItems(): Boolean = dataList.any { !it.isHeader && it.filepath.isNotEmpty() }

    /** True when leaving loses nothing: no image has been generated that could still be saved. */
    fun isSaved(): Boolean = !hasItems()

    /** The hint row shows once there is more than one item to page through. */
    fun shouldShowHint(): Boolean = dataList.size > 1

    /** The selected results, in the order they were selected; without multiple selection, the cell shown. */
    fun selectedItems(): List<AIImageResultData> = if (!isMultipleSelectionMode) listOfNotNull(dataList.getOrNull(selectedPosition)) else
        dataList.filterIndexed { index, _ -> positions.contains(index) }.sortedWith(ResultOrderComparator(this) as Comparator<AIImageResultData>)

    fun clearSelection() {
        val old = ArrayList(positions)
        positions.clear()
        old.forEach { notifyItemChanged(it, false) }
    }

    /** Marks the item shown elsewhere (the detail pager) and redraws the old and new cell. */
    fun setSelectedPosition(position: Int) {
        val old = selectedPosition
        selectedPosition = position
        if (old > -1) notifyItemChanged(old, false)
        if (position > -1) notifyItemChanged(position, true)
    }

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_IMAGE = 1
    }
}
