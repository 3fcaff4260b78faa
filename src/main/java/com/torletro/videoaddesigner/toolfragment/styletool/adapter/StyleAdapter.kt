/*
 * Shows the style catalog in a RecyclerView and keeps exactly one selected position. Selection
 * changes are sent as Boolean payloads, so the partial bind only toggles isSelected instead of
 * rebinding the row. Each holder gets its click listener once, at creation.
 */
package com.torletro.videoaddesigner.toolfragment.styletool.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.billing.GoogleBillingWrapper
import app.binding.IconRowBinding
import catalog.PremiumCatalog.CatalogItem
import app.adapter.click.TypedClickListener
import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.toolfragment.styletool.StyleClickListener

/**
 * categoryId is the key that bindStyleHolder passes to isAvailable when deciding whether to show
 * the start icon.
 */
class StyleAdapter(private val categoryId: String?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var styleClickListener: StyleClickListener? = null
    /**
     * The first row is selected by default; the value is not reset when styles is replaced.
     */
    var selectedPosition = 0

    var styles: List<CatalogItem> = emptyList()

    class StyleViewHolder(
        val binding: IconRowBinding
    ) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * A null name is matched as an empty string; the first matching index is returned, or -1 when
     * none matches.
     */
    fun indexOfStyle(styleName: String?): Int {
        val checkedStyleName = styleName ?: ""
        for (i in styles.indices) {
            if (styles[i].name == checkedStyleName) {
                return i
            }
        }
        return -1
    }

    fun bindStyleHolder(holder: StyleViewHolder, position: Int) {
        val item = styles[position]
        // update start icon
        holder.binding.startIcon.visibility =
            if (item.resources.isEmpty().not() && item.isAvailable(categoryId).not()
            ) View.VISIBLE else View.GONE

        // update badge
        holder.binding.badge.visibility =
            if (item.isPremium && GlfxUtils
                    .checkAppReady(
                        App.getInstance(),
                        "getInstance(...)",
                        GoogleBillingWrapper,
                        App.getInstance()
                    ).not()
            ) View.VISIBLE else View.GONE


        holder.binding.label.setText(item.nameRes)
        holder.binding.endIcon.setImageResource(item.iconRes)
        holder.itemView.isSelected = selectedPosition == position
    }


    /**
     * An unknown or null name falls back to row 0. For example, with row 3 selected and the name
     * found at 5, row 3 is notified with false and row 5 with true; a name that is already
     * selected sends nothing.
     */
    fun selectStyle(styleName: String?) {
        val newItem = styles.find { item -> item.name == styleName }
        if (newItem != null) {
            val newPosition = styles.indexOf(newItem)
            if (selectedPosition != newPosition) {
                notifyItemChanged(selectedPosition, false)
                selectedPosition = newPosition
                notifyItemChanged(newPosition, true)
            }
        } else {
            if (selectedPosition != 0) {
                notifyItemChanged(selectedPosition, false)
                selectedPosition = 0
                notifyItemChanged(0, true)
            }
        }
    }

    override fun getItemCount(): Int {
        return styles.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val styleHolder = holder as StyleViewHolder
        bindStyleHolder(styleHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = StyleViewHolder(
            IconRowBinding.inflate(LayoutInflater.from(parent.context), parent)
        )
        // The listener is bound to the holder rather than to a position, so recycled holders keep
        // the same listener.
        holder.itemView.setOnClickListener(
            TypedClickListener(
                17,
                holder,
                this
            )
        )
        return holder
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val styleHolder =
            holder as StyleViewHolder
        // An empty payload list means a full bind; otherwise only the last payload counts, and
        // only when it is a Boolean.
        if (payloads.isEmpty()) {
            bindStyleHolder(styleHolder, position)
        } else {
            if (payloads.last() is Boolean) {
                holder.itemView.isSelected = payloads.last() as Boolean
            }
        }
    }

    /**
     * The Boolean result reports whether the click was rejected and the selection was reverted.
     */
    interface ItemClickListener {
        fun onStyleClicked(
            originalStyleData: CatalogItem,
            newStyleData: CatalogItem,
            originalPosition: Int,
            newPosition: Int
        ): Boolean
    }

}
