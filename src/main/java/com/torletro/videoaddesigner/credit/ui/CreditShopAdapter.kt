/*
 * Shows a list of credit packages in a RecyclerView, keeps one row highlighted, and styles each
 * row by the flag from GlfxUtils.checkAppReady (held as isPremium), read again at each bind.
 * Callers set the list with setItems and a click listener; a click reports the bound position and
 * item, and the caller marks a row with setSelectedPosition. A selection change is sent as a
 * "payload_selection" payload, so the payload overload of onBindViewHolder only restyles
 * backgrounds through ShopItemViewHolder.updateSelection and does not rebind text. The view holder
 * is an inner class and reads the adapter's selectedPosition directly.
 */
package com.torletro.videoaddesigner.credit.ui

import android.content.Context
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.billing.GoogleBillingWrapper
import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import credit.listeners.CreditShopItem

class CreditShopAdapter(private val context: Context, rootView: ViewGroup) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced only through setItems; it can be read from outside so callers can look up rows by
     * position.
     */
    var items: List<CreditShopItem> = emptyList()
        private set

    /**
     * Index of the highlighted row, or DEFAULT_FLAG (-1) when there is none; it is not adjusted
     * when items changes, so readers check it against items.indices.
     */
    private var selectedPosition: Int = DEFAULT_FLAG

    var listener: CreditShopItemClickListener? = null

    override fun getItemCount(): Int = items.size

    /**
     * Full bind path, used when no payload applies; the cast holds because onCreateViewHolder
     * creates only ShopItemViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ShopItemViewHolder, position)
    }

    /**
     * Returns null for the -1 flag and for an index past the end after a shorter list was set,
     * e.g. selectedPosition 4 with 3 items.
     */
    fun getSelectedItem(): CreditShopItem? {
        return if (selectedPosition in items.indices) items[selectedPosition] else null
    }

    private fun bindItem(holder: ShopItemViewHolder, position: Int) {
        val item = items[position]
        // Read on every bind, so a change in this flag shows only on rows bound afterwards.
        val isPremium = GlfxUtils.checkAppReady(
            App.instance, "getInstance(...)", GoogleBillingWrapper, App.instance
        )

        // Backgrounds are applied from the shared selection state on every full bind, so a
        // recycled holder does not keep the previous row's highlight.
        holder.updateSelection(position)

        holder.nameView.text = item.credits

        val discountView = holder.discountView
        val creditView = holder.creditView
        val strikeView = holder.strikeView
        // Premium rows show price plus premiumPrice struck through, and clear the discount tag;
        // other rows hide the struck view and put premiumPrice into the premium_getoff string
        // instead.
        if (isPremium) {
            strikeView.visibility = View.VISIBLE
            creditView.text = item.price
            discountView.text = ""

            // The span covers the whole string, from index 0 to its length, with no flags.
            val ss = SpannableString(item.premiumPrice)
            ss.setSpan(
                StrikethroughSpan(),
                0,
                item.premiumPrice.length,
                0
            )
            strikeView.text = ss
        } else {
            strikeView.visibility = View.GONE
            creditView.text = item.price
            discountView.text = context.getString(R.string.premium_getoff, item.premiumPrice)
        }

        // INVISIBLE keeps the divider's space in the layout, unlike GONE.
        holder.dividerView.visibility = if (item.isMostPopular) View.VISIBLE else View.INVISIBLE

        // The position captured here is the one at bind time; it is passed to the listener
        // together with the item.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position, item)
        }
    }

    /**
     * Swaps the list reference without any notify call, so rows refresh only after a later notify.
     */
    fun setItems(items: List<CreditShopItem>) {
        this.items = items
    }

    fun setOnItemClickListener(listener: CreditShopItemClickListener) {
        this.listener = listener
    }

    /**
     * Does nothing when the position is unchanged. Otherwise the old and new rows are each
     * refreshed with the selection payload, skipping any index outside items; e.g. moving from 1
     * to 3 restyles rows 1 and 3, and setting -1 restyles only the old row.
     */
    fun setSelectedPosition(position: Int) {
        if (selectedPosition == position) {
            return
        }

        val oldPosition = selectedPosition
        selectedPosition = position
        if (oldPosition in items.indices) {
            notifyItemChanged(oldPosition, "payload_selection")
        }
        if (position in items.indices) {
            notifyItemChanged(position, "payload_selection")
        }
    }

    /**
     * When the payload list holds "payload_selection", only the backgrounds change; an empty list,
     * as in a normal bind, falls through to bindItem.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        @Suppress("UNCHECKED_CAST") val viewHolder = holder as ShopItemViewHolder
        if (payloads.contains("payload_selection")) {
            viewHolder.updateSelection(position)
        } else {
            bindItem(viewHolder, position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_credit_shop, parent, false)
        return ShopItemViewHolder(view)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, item: CreditShopItem)
    }


    /**
     * Looks up every row view once per inflated layout; being inner lets updateSelection compare
     * against the adapter's selectedPosition.
     */
    inner class ShopItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: LinearLayout = itemView.findViewById(R.id.item_info_container)
        private val rootLayout: ConstraintLayout = itemView.findViewById(R.id.item_root)
        val nameView: TextView = itemView.findViewById(R.id.name_tv)
        val costContainer: LinearLayout = itemView.findViewById(R.id.cost_container)
        val creditView: TextView = itemView.findViewById(R.id.credit_tv)
        val discountView: TextView = itemView.findViewById(R.id.discount_tv)
        val strikeView: TextView = itemView.findViewById(R.id.strike_tv)
        val dividerView: TextView = itemView.findViewById(R.id.divider_tv)

        /**
         * Picks one of four background sets: the container, root and divider depend only on
         * selection, while the discount tag also depends on the premium flag.
         */
        fun updateSelection(position: Int) {
            val selected = (selectedPosition == position)

            //determine normal or premium color;
            val isPremium = GlfxUtils.checkAppReady(
                App.instance, "getInstance(...)", GoogleBillingWrapper, App.instance
            )

            if (selected) {
                container.setBackgroundResource(R.drawable.credit_item_selected_bg)
                rootLayout.setBackgroundResource(R.drawable.shape_credit_root_bg_selected)

                dividerView.setBackgroundResource(R.drawable.shape_credit_divider_selected)

                if (isPremium) {
                    discountView.setBackgroundResource(R.drawable.shape_credit_tag_bg_premium_selected)
                } else {
                    discountView.setBackgroundResource(R.drawable.shape_credit_tag_bg_selected)
                }
            } else {
                container.setBackgroundResource(R.drawable.credit_item_bg)
                rootLayout.setBackgroundResource(R.drawable.shape_credit_root_bg)

                dividerView.setBackgroundResource(R.drawable.shape_credit_divider)

                if (isPremium) {
                    discountView.setBackgroundResource(R.drawable.shape_credit_tag_bg_premium)
                } else {
                    discountView.setBackgroundResource(R.drawable.shape_credit_tag_bg)
                }
            }
        }
    }

    companion object {
        // no item selected
        private const val DEFAULT_FLAG = -1
    }
}
