/*
 * Shows a flat list of rows in a RecyclerView, where each row is either a group header or a
 * resolution choice. The caller fills items, and each row maps to one of two view types. An item
 * row shows its label. When its id equals selectedId, the label turns accent-coloured and the icon
 * shows. Tapping the row calls onPick.
 */
package app.ui.resolution

import app.binding.IconLabelItemBinding
import app.binding.MessageItemBinding
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ui.widget.resolution.ResolutionItem

class ResolutionAdapter(
    val selectedId: String?,
    val onPick: (ResolutionItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled and refreshed from outside; the adapter itself never changes it.
     */
    val items = ArrayList<Row>()

    sealed class Row {
        data class Header(val label: String) : Row()
        // resolution must be a ResolutionItem, because onBindViewHolder casts it to one.
        data class Item<T>(val resolution: T) : Row()
    }



    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is Row.Header -> TYPE_HEADER
        is Row.Item<*> -> TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Any view type other than TYPE_HEADER gets an item holder.
        return when (viewType) {
            TYPE_HEADER -> {
                val binding = MessageItemBinding.inflate(layoutInflater, parent)
                HeaderViewHolder(binding)
            }
            else -> {
                val binding = IconLabelItemBinding.inflate(layoutInflater, parent)
                ItemViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = items[position]) {
            is Row.Header -> {
                holder as HeaderViewHolder
                holder.binding.messageText.text = row.label
            }
            is Row.Item<*> -> {
                holder as ItemViewHolder
                val resolution = row.resolution as ResolutionItem
                val selected = resolution.id == selectedId
                holder.binding.apply{
                    labelText.text = resolution.label
                    rootView.apply {
                        // Colour and icon visibility are set on both branches, because a recycled
                        // holder keeps the look of the row it showed before.
                        val colorRes = if (selected) R.color.colorAccent
                        else android.R.color.black
                        labelText.setTextColor(ContextCompat.getColor(context, colorRes))
                        iconImage.isVisible = selected
                        // The listener is replaced on each bind, so a recycled view reports the
                        // row now bound to it.
                        setOnClickListener {
                            onPick(resolution)
                        }
                    }
                }
            }
        }
    }

    class HeaderViewHolder(
        val binding: MessageItemBinding,
    ) : RecyclerView.ViewHolder(binding.messageText)

    class ItemViewHolder(
        val binding: IconLabelItemBinding,
    ) : RecyclerView.ViewHolder(binding.rootView)

    companion object {
        private const val TYPE_HEADER = 1
        private const val TYPE_ITEM = 2
    }
}
