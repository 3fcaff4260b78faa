/*
 * Shows a row of ImageSlot entries, each drawn by its status: a loading overlay, the finished
 * image file, or an error frame that depends on whether retry is allowed. items and
 * selectedPosition are public and set by the caller, who must notify the adapter. A selection
 * change can be sent with the payload "selection" so only the divider is updated, without
 * reloading images. Clicks report the holder's current adapter position.
 */
package talvonix.adapter

import com.torletro.videoaddesigner.R
import talvonix.ImageSlot
import talvonix.ImageSlot.ResultStatus
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageOverlayBinding2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.io.File

/**
 * 选择列表适配器：展示槽位（DONE/ERROR/LOADING），
 * 支持局部刷新（payload=selection）以仅更新选中态。
 */
class SelectionAdapter(
    private val onItemClick: (pos: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** 当前展示的槽位集合（由外部直接赋值） */
    var items: List<ImageSlot> = emptyList()

    /** 当前选中位置 */
    var selectedPosition: Int = 0

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlotHolder {
        return ImageOverlayBinding2.inflate(
            LayoutInflater.from(parent.context), parent
        ).let { SlotHolder(it) }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as SlotHolder
        val item = items[position]
        // Selection affects only the divider's visibility.
        val isSelected = position == selectedPosition

        holder.binding.run {
            divider.isVisible = isSelected

            // Every overlay is hidden first because holders are recycled. Otherwise a view shown
            // for an earlier slot's status would stay visible.
            leftIcon.isVisible = false
            rightFrame.isVisible = false
            leftFrame.isVisible = false
            centerFrame.isVisible = false

            when {
                // For loading, the spinner drawable goes into rightIcon with no disk caching.
                item.status == ResultStatus.LOADING -> {
                    rightFrame.isVisible = true
                    // 加载状态：显示进度覆盖层
                    Glide.with(rightIcon)
                        .load(R.drawable.ic_icon_loading)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(rightIcon)
                }

                item.status == ResultStatus.DONE -> {
                    leftIcon.isVisible = true
                    // DONE requires a non-null path, and !! throws if it is null. DATA caches the
                    // file's original bytes on disk.
                    Glide.with(leftIcon)
                        .load(File(item.path!!))
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(leftIcon)
                }

                item.status == ResultStatus.ERROR -> {
                    // canRetry chooses between the center frame and the left frame for errors.
                    if (item.canRetry) {
                        centerFrame.isVisible = true
                    } else {
                        leftFrame.isVisible = true
                    }
                }
            }
        }

        holder.itemView.setOnClickListener {
            // The position is read at click time, so it follows moves made since the bind. It is
            // -1 (NO_POSITION) if the holder is being removed.
            onItemClick(holder.bindingAdapterPosition)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder as SlotHolder
        // Only a "selection" payload takes the shortcut. An empty list or any other payload goes
        // to super, which runs the full bind.
        if (payloads.contains("selection")) {
            val isSelected = position == selectedPosition
            holder.binding.divider.isVisible = isSelected
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }


    companion object {
    }

    class SlotHolder(val binding: ImageOverlayBinding2) :
        RecyclerView.ViewHolder(binding.root)
}
