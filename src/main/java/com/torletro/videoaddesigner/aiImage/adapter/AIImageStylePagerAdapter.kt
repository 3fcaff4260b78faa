package com.torletro.videoaddesigner.aiImage.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.StyleListAdapter

/**
 * The style tabs' pager: each page is a horizontal list of styles run by one StyleListAdapter, in
 * the order of items (scenery, then portrait). Adding adapters to items refreshes the pages.
 */
class AIImageStylePagerAdapter : RecyclerView.Adapter<AIImageStylePagerAdapter.PageHolder>() {

    class PageHolder(val list: RecyclerView) : RecyclerView.ViewHolder(list)

    val items: ArrayList<StyleListAdapter> = object : ArrayList<StyleListAdapter>() {
        override fun addAll(elements: Collection<StyleListAdapter>): Boolean =
            super.addAll(elements).also { notifyDataSetChanged() }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val list = RecyclerView(parent.context)
        // ViewPager2 requires its pages to fill the pager.
        list.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        list.layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
        return PageHolder(list)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        holder.list.adapter = items[position]
    }
}
