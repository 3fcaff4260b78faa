/*
 * Gives each ImageSlot a result card. Three flags derived from status and canRetry choose which
 * panels are visible, and a when decides what iconImage shows. Finished images load from the path
 * with both memory and disk caching off, so a file rewritten at the same path shows its new
 * content. There is no click handling: the caller assigns slots and notifies the adapter.
 */
package talvonix.adapter

import com.torletro.videoaddesigner.R
import talvonix.ImageSlot
import talvonix.ImageSlot.ResultStatus
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.TabItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.io.File

/**
 * 结果列表适配器：
 * - 直接绑定 ImageSlot（path、状态、是否显示引导）。
 * - DONE：加载本地图片；LOADING：展示加载中占位；ERROR：可显示提示文案。
 */
class SlotAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** 当前展示的槽位集合（由外部直接赋值） */
    var slots: List<ImageSlot> = emptyList()

    override fun getItemCount(): Int {
        return slots.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlotHolder {
        val view = TabItemBinding.inflate(
            LayoutInflater.from(parent.context), parent
        )
        return SlotHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as SlotHolder
        val item = slots[position]

        // The three flags never hold at the same time. DONE leaves every panel hidden.
        val isLoading = item.status == ResultStatus.LOADING

        val errRetry = item.status == ResultStatus.ERROR && item.canRetry

        val errOnce = item.status == ResultStatus.ERROR && !item.canRetry

        holder.binding.run {
            rightPanel.isVisible = isLoading

            // 不可重试错误时显示
            tabRow.isVisible = errOnce

            // 可重试错误时显示
            leftPanel.isVisible = errRetry

            iconImage.run {
                when {
                    isLoading -> {
                        // Clears iconImage so a recycled holder doesn't keep showing an earlier
                        // result while the spinner loads into arrowImage.
                        setImageDrawable(null)
                        Glide.with(arrowImage)
                            .load(R.drawable.ic_icon_loading)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(arrowImage)
                    }

                    // A DONE slot with a null path matches no branch and leaves iconImage
                    // unchanged.
                    item.status == ResultStatus.DONE && item.path != null -> {
                        Glide.with(this)
                            .load(File(item.path!!))
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(this)
                    }

                    errOnce -> {// 不可重试：清空图标并显示提示文案
                        setImageDrawable(null)
                        // showHint chooses the no_result text. Otherwise the card shows the
                        // left-slide hint.
                        val strId = if (item.showHint) {
                            R.string.no_result
                        } else {
                            R.string.left_slide_hint
                        }
                        labelText.setText(strId)
                    }

                    errRetry -> {// 可重试：清空图标
                        setImageDrawable(null)
                    }


                }
            }
        }
    }

    /** 槽位列表的 ViewHolder。 */
    class SlotHolder(val binding: TabItemBinding) :
        RecyclerView.ViewHolder(binding.rootLayout)
}
