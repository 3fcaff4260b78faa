/*
 * Renders credit usage as a vertical list of groups, each with a title header and its own nested
 * list of detail rows. Every group holder creates one CreditUsageDetailAdapter and keeps it while
 * RecyclerView recycles the holder, so each bind swaps that adapter's items and listener instead
 * of building a new list. Header clicks and detail-row expansion go to listener objects that
 * receive the holder.
 */
package com.torletro.videoaddesigner.credit.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ui.widget.MultiActionClickListener
import usage.UsageDetailGroup

class CreditUsageGroupAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * getItemCount and onBindViewHolder read this list directly, and RecyclerView does not observe
     * it, so a caller that changes it must notify the adapter.
     */
    val groups = ArrayList<UsageDetailGroup>()

    class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val groupHeader: View = itemView.findViewById(R.id.group_header)
        @JvmField val arrowIcon: ImageView = itemView.findViewById(R.id.arrow_icon)
        @JvmField val titleText: TextView = itemView.findViewById(R.id.group_title)
        @JvmField val detailList: RecyclerView = itemView.findViewById(R.id.detailList)

        val detailAdapter = CreditUsageDetailAdapter()

        init {
            detailList.layoutManager = LinearLayoutManager(
                App.getInstance().applicationContext,
                LinearLayoutManager.VERTICAL,
                false
            )
            detailList.adapter = detailAdapter

            // The cast throws if the nested list's animator is not a SimpleItemAnimator; with
            // change animations off, rows updated in place redraw without a cross-fade.
            val animator = detailList.itemAnimator as SimpleItemAnimator
            animator.supportsChangeAnimations = false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_credit_usage_group, parent, false)
        return GroupViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mHolder = holder as GroupViewHolder
        val group = groups[position]
        mHolder.titleText.text = group.title
        // A new listener is set on every bind, so a recycled header never keeps the handler from
        // its previous binding.
        mHolder.groupHeader.setOnClickListener(MultiActionClickListener(mHolder, 13))

        mHolder.detailAdapter.setItems(group.items)
        mHolder.detailAdapter.setListener(UsageItemExpandListener(mHolder))
    }

    override fun getItemCount() = groups.size
}
