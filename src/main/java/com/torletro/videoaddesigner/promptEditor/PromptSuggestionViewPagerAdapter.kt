/*
 * Pages of prompt suggestions, where each page entry is a PromptSuggestionItemAdapter. Binding a
 * page attaches that adapter to the page's inner RecyclerView with a new Flexbox layout manager,
 * so the suggestions flow along rows instead of a single column.
 */
package com.torletro.videoaddesigner.promptEditor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

/**
 * 使用推薦字串的list 生成 多ic_check, RecyclerView來呈現
 */
class PromptSuggestionViewPagerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    fun interface StyleViewPagerListener {
        fun onBlurredContentClick()
    }

    /**
     * Entries must be PromptSuggestionItemAdapter instances; onBindViewHolder casts each one and
     * throws ClassCastException for anything else.
     */
    val pages = ArrayList<Any>()
    var context: Context? = null // Get Context in onCreateViewHolder()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.sheet_content_prompt_editor_suggestion_view_pager,
            parent, false
        )
        // Kept for onBindViewHolder, which builds its layout manager from it; RecyclerView creates
        // a holder before binding it, so it is set by then.
        context = parent.context
        return PageViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as PageViewHolder
        val pageAdapter = pages[position]
        val adapter = pageAdapter as PromptSuggestionItemAdapter
        // A fresh manager on every bind replaces whatever a recycled page held; ROW with
        // FLEX_START lays suggestions along rows packed toward the start edge.
        val layoutManager = FlexboxLayoutManager(context)

        holder.recyclerView.layoutManager = layoutManager
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.FLEX_START

        holder.recyclerView.adapter = adapter
    }

    override fun getItemCount(): Int {
        return pages.size
    }

    /**
     * 每個頁面都是一個 RecyclerView instance
     */
    class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
    }
}
