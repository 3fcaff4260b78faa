/*
 * Shows a horizontal strip of image paths from items, led by one add-more tile at adapter position
 * 0, so the data index is always position minus one. onCreateViewHolder sizes both tile types from
 * the parent's inner height. Image cards are enlarged and lifted with negative margins, while
 * their inner frame is pushed back by the same offsets. Clicks go to the two constructor
 * callbacks, and the caller edits items and notifies the adapter itself.
 */
package talvonix.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageFrameBinding
import app.binding.ItemTextCardBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import com.torletro.videoaddesigner.R

/**
 * 图片路径列表适配器。
 * 第一项是“添加更多”的占位类型，其余项的数据索引为 position - 1。
 */
class AddMoreAdapter(
    private val onAddMoreClick: () -> Unit,
    private val onDeleteClick: (pos: Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Edited from outside and not observed, so every change needs a notify call. When it is empty
     * the count is 0, which hides even the add-more tile.
     */
    val items = ArrayList<String>()

    override fun getItemViewType(position: Int): Int {
        // 第 0 位是“添加更多”，其余为素材卡片
        return if (position == 0) {
            0
        } else {
            1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        // The parent height is 0 before the first layout, so the dp_180 dimension is used as a
        // fallback to keep tiles from getting zero size.
        var screenHeight = parent.height
        if(screenHeight<=0){
            screenHeight = parent.context.resources.getDimensionPixelSize(
                R.dimen.dp_180)
        }
        // The inner height becomes the tile width. For example, a 180px parent with 10px padding
        // on each side gives a 160px tile.
        screenHeight = screenHeight - parent.paddingTop - parent.paddingBottom

        val horizontalSpace = parent.context.resources.getDimensionPixelSize(R.dimen.dp_10)
        return if (viewType == 0) {
            // “添加更多”占位项
            val binding = ItemTextCardBinding.inflate(layoutInflater, parent)
            binding.rootView.layoutParams = RecyclerView.LayoutParams(
                screenHeight,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                marginEnd = horizontalSpace
            }
            AddMoreHolder(binding)
        } else {
            val binding = ImageFrameBinding.inflate(layoutInflater, parent)

            // A half and a third of dp_150 enlarge the card. The half is added to the height and
            // taken back by the negative top margin. The third widens the card and is taken from
            // the end margin. At 150px with a 160px tile, the card is 210 by 235, raised 75px,
            // with end margin 10-50=-40, so the frames stay 10px apart.
            val mOffset = parent.context.resources.getDimensionPixelSize(R.dimen.dp_150)
            val mOffset1 = mOffset/2
            val mOffset2 = mOffset/3
            binding.root.layoutParams = RecyclerView.LayoutParams(
                screenHeight+mOffset2, screenHeight + mOffset1
            ).apply {
                topMargin = -mOffset1
                marginEnd = horizontalSpace - mOffset2
            }
            // Moves the frame down by mOffset1 and in from the end by mOffset2, so it sits where
            // an un-enlarged tile would. This needs the frame's parent to be a FrameLayout.
            binding.frame.layoutParams = (binding.frame.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = mOffset1
                marginEnd = mOffset2
            }
            ItemHolder(binding)
        }
    }

    override fun getItemCount(): Int {
        // 若列表为空不显示“添加更多”，否则 +1
        return if (items.isEmpty()) 0 else items.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemHolder) {
            // The index is captured at bind time. If items changes without a rebind, the delete
            // callback reports that older index.
            val index = position - 1
            val path = items[index]
            holder.binding.run {
                val f = root.context.resources.getDimensionPixelSize(
                    R.dimen.dp_8)
                val factor = root.context.resources.displayMetrics.density

                // The radius is dp_8 minus one dp's worth of pixels, truncated and clamped at 0.
                // At density 2.75 that is 22-2=20px.
                val m = f - factor.toInt()
                val cornerRadius = if(m<0) 0 else m
                Glide.with(imageBottom).load(path)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(cornerRadius)
                    ).into(imageBottom)

                // 删除：真实数据索引减 1 处理 “添加更多” 占位
                imageTop.setOnClickListener {
                    onDeleteClick.invoke(index)
                }
            }
        } else if (holder is AddMoreHolder) {
            holder.itemView.setOnClickListener {
                onAddMoreClick.invoke()
            }
        }
    }

    private class AddMoreHolder(binding: ItemTextCardBinding) : RecyclerView.ViewHolder(binding.rootView)

    private class ItemHolder(val binding: ImageFrameBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
    }
}
