/*
 * Binds each choice's text to a stock one-line list item and marks the row at selectedIndex as
 * selected. Each bind attaches a fresh AdapterClickListener carrying the adapter, position and
 * item, so the tap handling lives in that listener.
 */
package choice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.quaverio.AdapterClickListener
import app.zenvino.api.AIZenvinoResponse.Choice

/**
 * Lists the text choices the server returned; a tap (AdapterClickListener kind 3) selects the row
 * and hands its choice to [store].
 */
class ChoiceAdapter(var items: List<Choice> = emptyList()) : RecyclerView.Adapter<ChoiceAdapter.ChoiceViewHolder>() {
    /**
     * NO_POSITION means no row is highlighted; changing it does not redraw rows by itself.
     */
    var selectedIndex = RecyclerView.NO_POSITION
    var store: ((Choice) -> Unit)? = null

    /**
     * The holder's view is the inflated TextView itself.
     */
    class ChoiceViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceViewHolder =
        ChoiceViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
        )

    override fun onBindViewHolder(holder: ChoiceViewHolder, position: Int) {
        val item = items[position]
        holder.text.text = item.text
        holder.text.isSelected = position == selectedIndex
        holder.text.setOnClickListener(AdapterClickListener(this, position, item, 3))
    }

    override fun getItemCount(): Int = items.size
}
