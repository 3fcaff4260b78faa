/*
 * Lists credit batches with their remaining amount and expiry time, one row per
 * MemberCreditDetail, and shows or hides a product column depending on whether the user is a PC
 * subscriber. setItems copies the records into items and redraws every row. The expanded flag and
 * expandHandler are exposed as JVM fields so other code can read and set them.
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
import com.torletro.videoaddesigner.credit.data.MemberCreditDetail
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

class ExpireCreditAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField val expanded = AtomicBoolean(true)

    /**
     * Public and mutable; setItems is the path that also notifies the RecyclerView.
     */
    val items = ArrayList<MemberCreditDetail>()

    @JvmField var expandHandler: ExpireCreditExpandHandler? = null

    /**
     * Stores the handler in expandHandler, replacing any earlier one.
     */
    fun setListener(listener: ExpireCreditExpandHandler) {
        this.expandHandler = listener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_expire_credit, parent, false)
        return ExpireViewHolder(view)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ExpireViewHolder

        val item = items[position]
        viewHolder.detailView.text = item.detail
        // remain_credit is shown as plain text, with no sign or color.
        val remainCredit = item.remain_credit.toString()
        viewHolder.remainView.text = remainCredit
        val expireDateFormat = App.instance.getString(R.string.expire_date)
        // The expire_date resource supplies the surrounding text, and the formatted time is passed
        // as its only argument.
        val expireDateTime = String.format(expireDateFormat, DateFormatUtil.formatDateTime(item.expire_date, "yyyy/MM/dd HH:mm"))
        viewHolder.expireView.text = expireDateTime

        val pcSubscriber = CreditManager.getInstance().isPcSubscriber()
        val productView = viewHolder.productView
        // Same rule as the usage list: GONE for non-subscribers, otherwise the product, or "-"
        // when it is blank.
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
     * Clears and refills the same list object, so references to items held elsewhere see the new
     * rows.
     */
    fun setItems(newData: List<MemberCreditDetail>) {
        items.clear()
        items.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * Holds the row's views, looked up once per inflated layout.
     */
    class ExpireViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val itemRoot: View
        val detailView: TextView
        val productView: TextView
        val expireView: TextView
        val remainView: TextView

        init {
            itemRoot = view
            detailView = view.findViewById(R.id.tv_detail)
            productView = view.findViewById(R.id.tv_title)
            expireView = view.findViewById(R.id.tv_expire)
            remainView = view.findViewById(R.id.tv_credit)
        }
    }

    interface ExpireCreditExpandListener {
        fun onExpandChange(isExpand: Boolean)
    }

}
