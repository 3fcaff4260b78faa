/*
 * Lists credit usage records in a RecyclerView, one row per MemberUsageDetail, with a description,
 * a formatted time, a signed and colored amount, and a product column shown only to PC
 * subscribers. setItems copies the given records into the adapter's own list and redraws all rows,
 * and onBindViewHolder then reads each record by position.
 */
package com.torletro.videoaddesigner.credit.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.credit.DateFormatUtil
import com.torletro.videoaddesigner.credit.data.MemberUsageDetail
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

class CreditUsageDetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val dataLoaded = AtomicBoolean(true)

    private val items = ArrayList<MemberUsageDetail>()

    private var listener: UsageItemExpandListener? = null

    fun setListener(listener: UsageItemExpandListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_usage_detail, parent, false)
        return UsageViewHolder(view)
    }

    /**
     * Each bind asks CreditManager for the subscriber state, so the product column follows its
     * value at the time the row is bound.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as UsageViewHolder

        val item = items[position]
        viewHolder.detailView.text = item.detail

        // create_time is rendered by DateFormatUtil with a fixed year/month/day hour:minute
        // pattern.
        val date = DateFormatUtil.formatDateTime(item.create_time, "yyyy/MM/dd HH:mm")
        viewHolder.dateView.text = date

        val usageValue = item.credit_usage
        val usageTv = viewHolder.usageView
        // Zero and gains are green; only negative amounts are red.
        if (usageValue >= DEFAULT_USAGE_VALUE) {
            usageTv.setTextColor(App.instance.getColor(R.color.colorGreen))
        } else {
            usageTv.setTextColor(App.instance.getColor(R.color.redFf5858))
        }

        // Only amounts above zero get a leading plus: 5 shows "+5", 0 shows "0", and -3 shows "-3"
        // because toString keeps the minus sign.
        if (item.credit_usage > DEFAULT_USAGE_VALUE) {
            usageTv.text = String.format(POSITIVE_USAGE_FORMAT, item.credit_usage)
        } else {
            usageTv.text = item.credit_usage.toString()
        }

        val pcSubscriber = CreditManager.getInstance().isPcSubscriber()
        val productView = viewHolder.productView
        // Non-subscribers lose the column entirely (GONE); subscribers see the product, or "-"
        // when it is empty or whitespace.
        pcSubscriber.let {
            if (it) {
                productView.visibility = View.VISIBLE
                if (item.product.isBlank()) {
                    productView.text = "-"
                } else {
                    productView.text = item.product
                }
            } else {
                productView.visibility = View.GONE
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Copies the elements into the adapter's own list, so later changes to newData do not reach
     * the adapter; notifyDataSetChanged then rebinds every visible row.
     */
    fun setItems(newData: List<MemberUsageDetail>) {
        items.clear()
        items.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * Holds the row's views, looked up once when the layout is inflated.
     */
    class UsageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val itemRoot: View
        val detailView: TextView
        val productView: TextView
        val dateView: TextView
        val usageView: TextView

        init {
            itemRoot = view
            detailView = view.findViewById(R.id.tv_detail)
            productView = view.findViewById(R.id.tv_title)
            dateView = view.findViewById(R.id.tv_date)
            usageView = view.findViewById(R.id.tv_usage)
        }
    }

    companion object {
        private const val DEFAULT_USAGE_VALUE = 0
        private const val POSITIVE_USAGE_FORMAT = "+%d"
    }

    interface CreditUsageItemStatusListener {
        fun onExpandChange(isExpand: Boolean)
    }
}
