/*
 * Shows an import cell followed by one cell per model path, highlighting the path that matches the
 * selected user model. Callers set items and selectedModel and then call refreshItems, which
 * rebuilds the cell list and submits it so DiffUtil works out the changes; setting either property
 * alone updates nothing on screen. The cell type picks the view type, which picks the holder and
 * binding, and clicks report back through the three callbacks passed in.
 */
package talvonix.adapter

import talvonix.ModelSource
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageCardBinding4
import app.binding.ImageTextItemBinding
import app.util.dp
import com.bumptech.glide.Glide

class YourModelAdapter(
        private val onImportClick: (() -> Unit),
        private val onModelClick: ((ModelSource.UserModel) -> Unit),
        private val onDeleteClick: ((ModelPath: String) -> Unit)
) : ListAdapter<YourModelAdapter.Cell, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Only a ModelSource.UserModel whose path equals a cell's path marks that cell; any other
     * value leaves every cell unselected.
     */
    var selectedModel: ModelSource? = null

    var items: List<String> = listOf()

    fun refreshItems() {
        val list = mutableListOf<Cell>()
        // The import cell is always at position 0, so model cells start at position 1, and an
        // empty items list still shows the import cell.
        list.add(Cell.ImportCell)
        items.forEach {
            val selected = selectedModel is ModelSource.UserModel && (selectedModel as ModelSource.UserModel).path == it
            list.add(Cell.Model(it, selected))
        }
        submitList(list)
    }

    override fun getItemViewType(position: Int): Int {
        // View types 0 and 1 are the values onCreateViewHolder checks to pick the holder.
        return when (getItem(position)) {
            is Cell.ImportCell -> 0
            is Cell.Model -> 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == 0) {
            val binding = ImageTextItemBinding.inflate(inflater, parent)
            return ImportHolder(binding)
        }

        val binding = ImageCardBinding4.inflate(inflater, parent)
        return ModelHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ImportHolder -> {
                holder.itemView.setOnClickListener { onImportClick() }
            }
            is ModelHolder -> {
                // The cast holds because ModelHolder is created only for view type 1, which only
                // Cell.Model returns.
                val item = getItem(position) as Cell.Model

                val binding = holder.binding
                Glide.with(binding.rightImage)
                        .load(item.path)
                        .centerCrop()
                        .into(binding.rightImage)

                binding.divider.isSelected = item.selected
                // A selected cell gets a 4 dp margin on every side and an unselected one 1 dp.
                val borderWidth = if (item.selected) 4 else 1
                val container = binding.imageCard
                // The border width in dp is the margin; the `dp` conversion turns it into pixels.
                val margin = borderWidth.toFloat()
                val marginPx = margin.dp
                // If the card's layout params are not ConstraintLayout params, the margins stay as
                // they were.
                val lp = container.layoutParams as? ConstraintLayout.LayoutParams
                lp?.let {
                    it.setMargins(marginPx, marginPx, marginPx, marginPx)
                    container.layoutParams = it
                }

                // The adapter never changes selectedModel itself, so the highlight moves only
                // after the caller updates it and calls refreshItems.
                holder.itemView.setOnClickListener { onModelClick(ModelSource.UserModel(item.path)) }
                binding.leftImage.setOnClickListener { onDeleteClick(item.path) }
                // The delete control is visible, and so clickable, only on the selected cell.
                binding.leftImage.visibility = if (item.selected) View.VISIBLE else View.GONE
            }
        }
    }

    sealed class Cell {
        object ImportCell : Cell()
        data class Model(val path: String, val selected: Boolean) : Cell()
    }

    class ImportHolder(binding: ImageTextItemBinding) : RecyclerView.ViewHolder(binding.root)
    class ModelHolder(val binding: ImageCardBinding4) : RecyclerView.ViewHolder(binding.rootLayout)

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Cell>() {
            override fun areItemsTheSame(oldItem: Cell, newItem: Cell): Boolean = when {
                oldItem is Cell.ImportCell && newItem is Cell.ImportCell -> true
                // Identity is the path, so a change in `selected` alone is the same item with a
                // content change.
                oldItem is Cell.Model && newItem is Cell.Model -> oldItem.path == newItem.path
                else -> false
            }

            override fun areContentsTheSame(oldItem: Cell, newItem: Cell): Boolean = when {
                oldItem is Cell.ImportCell && newItem is Cell.ImportCell -> true
                // Contents compare the path and the `selected` flag.
                oldItem is Cell.Model && newItem is Cell.Model -> oldItem == newItem
                else -> false
            }
        }
    }
}
