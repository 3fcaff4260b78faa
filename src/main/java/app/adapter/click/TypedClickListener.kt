package app.adapter.click

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.dorvarix.adapter.AIProdBgPreviewAdapter
import com.torletro.videoaddesigner.dorvarix.adapter.AIProdBgResultAdapter
import com.torletro.videoaddesigner.dorvarix.adapter.AIProdBgStyleAdapter
import com.torletro.videoaddesigner.dorvarix.adapter.AIProdBgStyleCategoryAdapter
import com.torletro.videoaddesigner.setting.brandkit.BrandColorAdapter
import com.torletro.videoaddesigner.setting.deletedata.adapter.DeleteDataAdapter
import com.torletro.videoaddesigner.toolfragment.stickertool.adapter.StickerCategoryAdapter
import com.torletro.videoaddesigner.toolfragment.stickertool.adapter.StickerGroupAdapter
import com.torletro.videoaddesigner.toolfragment.styletool.adapter.StyleAdapter
import com.torletro.videoaddesigner.toolfragment.styletool.adapter.StyleCategoryAdapter

/**
 * Item click listener shared by several adapters; type picks the adapter, and first and second are
 * the view holder and the adapter (the Kotlin adapters pass the holder first, the Java adapters the
 * adapter first). The clicked row is the holder's current adapter position; a holder that is no
 * longer bound ignores the click.
 */
class TypedClickListener(
    private val type: Int,
    private val first: Any?,
    private val second: Any?
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            3 -> {
                val adapter = second as AIProdBgPreviewAdapter
                val position = position(first) ?: return
                adapter.resultClickListener?.onClicked(adapter.results[position], position)
            }
            4 -> {
                val adapter = second as AIProdBgResultAdapter
                val position = position(first) ?: return
                adapter.clickListener?.onClicked(adapter.results, position)
            }
            5 -> {
                val position = position(first) ?: return
                AIProdBgStyleAdapter.selectStyle(second as AIProdBgStyleAdapter, position)
            }
            6 -> {
                val adapter = second as AIProdBgStyleCategoryAdapter
                val position = position(first) ?: return
                val previous = adapter.selectedPosition
                adapter.clickListener?.onCategoryClicked(
                    adapter.categories[position], position,
                    adapter.categories.getOrNull(previous), previous
                )
                adapter.setSelectedCategory(position)
            }
            13 -> {
                val adapter = first as StickerCategoryAdapter
                val position = position(second) ?: return
                // Rows follow the map's insertion order: the key is the category id, the value its
                // name.
                val entry = (adapter.categories as Map<*, *>).entries.elementAt(position)
                adapter.notifyItemChanged(adapter.selectedPosition)
                adapter.selectedPosition = position
                adapter.notifyItemChanged(position)
                adapter.itemListener?.onCategorySelected(entry.key.toString(), entry.value.toString(), position)
            }
            14 -> {
                val adapter = first as StickerGroupAdapter
                val position = position(second) ?: return
                val entry = (adapter.groups as Map<*, *>).entries.elementAt(position)
                adapter.notifyItemChanged(adapter.selectedPosition)
                adapter.selectedPosition = position
                adapter.notifyItemChanged(position)
                adapter.itemListener?.onGroupSelected(entry.key.toString(), entry.value.toString(), position)
            }
            15 -> {
                // The remove mark shown on the selected swatch: the colour leaves the list and
                // nothing stays selected.
                val adapter = first as BrandColorAdapter
                val position = position(second) ?: return
                adapter.colors.removeAt(position)
                adapter.selectedPosition = -1
                adapter.notifyItemRemoved(position)
                adapter.colorListener?.onDeSelectColor()
            }
            17 -> {
                val adapter = second as StyleAdapter
                val position = position(first) ?: return
                val previous = adapter.selectedPosition
                if (previous == position) return
                // A true result keeps the old selection (the click was taken over by the
                // listener).
                val consumed = adapter.styleClickListener?.onStyleClicked(
                    adapter.styles[previous], adapter.styles[position], previous, position
                ) ?: false
                if (consumed) return
                adapter.notifyItemChanged(previous, false)
                adapter.selectedPosition = position
                adapter.notifyItemChanged(position, true)
            }
            18 -> {
                val adapter = second as StyleCategoryAdapter
                val position = position(first) ?: return
                adapter.setSelectedCategory(position)
                adapter.categoryClickListener?.onCategoryClicked(adapter.categories[position], position)
            }
            else -> {
                // Toggles the row in the selection and reports the new counts and sizes.
                val adapter = first as DeleteDataAdapter
                val position = position(second) ?: return
                if (adapter.selectedPositions.contains(position)) {
                    adapter.selectedPositions.remove(position as Any)
                } else {
                    adapter.selectedPositions.add(position)
                }
                adapter.notifyItemChanged(position, true)
                adapter.listener?.onItemsSelectedChanged(
                    adapter.selectedPositions.size, adapter.itemCount,
                    adapter.selectedSize, adapter.totalSize
                )
            }
        }
    }

    private fun position(holder: Any?): Int? {
        val position = (holder as RecyclerView.ViewHolder).bindingAdapterPosition
        return if (position == RecyclerView.NO_POSITION) null else position
    }
}
