/*
 * Renders drawable cells submitted through ListAdapter, each with a selected flag. Identity is the
 * drawable id, so flipping selection only rebinds the cells that changed. Binding loads the
 * drawable, sets the divider's selected state and gives selected cards wider margins. A click
 * wraps resId in ModelSource.SampleModel for the callback. The adapter never changes selection
 * itself: the caller must submit a new list. The companion also holds a fixed table of twelve
 * drawable ids.
 */
package talvonix.adapter

import com.torletro.videoaddesigner.R
import talvonix.ModelSource
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardItemBinding17
import com.bumptech.glide.Glide
import kotlin.math.roundToInt

/** 样例模型列表适配器，点击后回调对应的样例模型。*/
class CellAdapter(
    private val onModelClick: (cell: ModelSource.SampleModel) -> Unit
) : ListAdapter<CellAdapter.Cell, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * resId is both the image and the identity, so two cells with the same resId count as one item
     * to the diff.
     */
    data class Cell(@DrawableRes val resId: Int, val selected:Boolean)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as CellHolder
        val item = getItem(position)

        holder.binding.run {
            Glide.with(imageView).load(item.resId).centerCrop().into(imageView)
            divider.isSelected = item.selected

            imageCard.run {
                // 计算外边距（dp 转 px）
                val coe = if(item.selected){
                    4f
                }else{
                    1f
                }
                val scale = resources.displayMetrics.density
                val margin = (scale*coe).roundToInt()
                // 动态设置 ConstraintLayout.LayoutParams 的外边距
                val lp = layoutParams as? ConstraintLayout.LayoutParams
                lp?.run {
                    setMargins(margin,margin,margin,margin)
                    layoutParams = this
                }
            }
        }

        /**
         * The listener is replaced on each bind, so a click reports the cell from the most recent
         * bind of this holder.
         */
        holder.itemView.setOnClickListener {
            onModelClick(ModelSource.SampleModel(item.resId))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = CardItemBinding17.inflate(
            LayoutInflater.from(parent.context), parent
        )
        return CellHolder(view)
    }

    companion object {
        private val diffCallback = object: DiffUtil.ItemCallback<Cell>() {
            // Identity is the drawable id, so toggling selected produces the same item with a
            // content change.
            override fun areItemsTheSame(o: Cell, n: Cell) = o.resId == n.resId

            // Data-class equality compares both resId and selected, so a selection change counts
            // as a content change.
            override fun areContentsTheSame(o: Cell, n: Cell) =
                o == n
        }

        val cellDrawables = intArrayOf(
            R.drawable.car_01,
            R.drawable.car_02,
            R.drawable.car_03,
            R.drawable.car_04,
            R.drawable.car_05,
            R.drawable.car_06,
            R.drawable.car_07,
            R.drawable.car_08,
            R.drawable.car_09,
            R.drawable.car_10,
            R.drawable.car_11,
            R.drawable.car_12,
        )
    }

    private class CellHolder(val binding: CardItemBinding17) :
        RecyclerView.ViewHolder(binding.root)
}
