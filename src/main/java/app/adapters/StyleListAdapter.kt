/*
 * RecyclerView adapter that shows AI image styles as cards and tracks one selected row by index.
 * Binding marks the row at selectedPosition as selected, shows its divider only then, loads its
 * icon with Glide unless it is one of the two None entries, and picks a title for the current
 * language. selectStyle moves the selection by id prefix and rebinds every row. selectedStyle
 * reads the chosen id back. Card clicks are handed to AdapterClickListener with this adapter, the
 * row position, the item and code 16.
 */
package app.adapters

import ai.style.AIImageStyle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardItemBinding12
import app.quaverio.AdapterClickListener
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import ui.holders.StyleViewHolder

class StyleListAdapter : RecyclerView.Adapter<StyleViewHolder>() {
    var styles: MutableList<AIImageStyle> = mutableListOf()
    /**
     * Index into styles; it becomes -1 when selectStyle finds no match, and then no row is marked
     * selected and selectedStyle takes its fallback.
     */
    var selectedPosition = 0
    var onStyleSelected: ((style: AIImageStyle?) -> Unit)? = null

    override fun getItemCount(): Int = styles.size

    override fun onBindViewHolder(holder: StyleViewHolder, position: Int) {
        val item = styles[position]
        item.isSelected = selectedPosition == position

        holder.binding.run {
            // The None styles use a bundled icon instead of a loaded one
            val isNoneEntry =
                item.style_id == "Style_020_None_dreamshaperXLTurbo_Scenery"
                        || item.style_id == "Style_020_None_dreamshaperXLTurbo_Portrait"

            if (!isNoneEntry) {
                Glide.with(App.instance.applicationContext)
                    .load(item.icon_file)
                    .into(badge)
            } else {
                val resId = R.drawable.ic_aiposter_bg_selected_none52x52
                badge.setImageResource(resId)
            }

            // Maps each locale entry's language to its name (a repeated language keeps the last
            // name) and looks up StyleViewHolder.isoCode; with no match the first entry's name is
            // used, so locale must not be empty.
            title.text = item.locale.associate { localeTable ->
                localeTable.language to localeTable.name
            }[StyleViewHolder.isoCode] ?: item.locale[0].name

            divider.run {
                visibility = View.GONE
                visibility = if (item.isSelected) View.VISIBLE else View.GONE
            }

            // The position is captured at bind time, so the listener keeps that index until the
            // row is bound again.
            card.setOnClickListener(
                AdapterClickListener(this@StyleListAdapter, position, item, 16)
            )
            icon.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleViewHolder {
        val view = CardItemBinding12.inflate(LayoutInflater.from(parent.context), parent)
        return StyleViewHolder(view)
    }

    fun hasStyle(style: String): Boolean {
       // Any match, including one at index 0, returns true.
       return styles.indexOfFirst { style == it.style_id } >= 0
    }

    fun selectStyle(style: String) {
       // Takes the first id that starts with the argument, not one equal to it, so "Style_020"
       // selects the first id beginning with those characters; hasStyle, by contrast, needs exact
       // equality.
       selectedPosition = styles.indexOfFirst { it.style_id.indexOf(style) == 0 }
        // Every row is rebound, which clears the divider on the previously selected row.
        notifyDataSetChanged()
    }

    val selectedStyle: String
        get() {
            // Returns an empty string when no item is selected.
            return styles.getOrNull(selectedPosition)?.style_id ?: ""
        }
}
