/*
 * Backs a pager with one page per entry of categoryAdapter, where each page is a grid of
 * templates. Every bind takes templateAdapter.copy() and filters it by the page's guid: the used
 * industry preference for special_For_You, favorites for special_Favorite, and otherwise that guid
 * as a tag. The filtered adapter is then stored in adapterCache under its position. updateFavorite
 * walks that cache to refresh favorite state across pages. Assigning categoryAdapter,
 * templateAdapter or bottomPadding calls notifyDataSetChanged, which rebinds every page.
 */
package com.torletro.videoaddesigner.ui.ProjectSelection.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.databinding.ItemViewTemplateViewPagerBinding
import com.torletro.videoaddesigner.setting.SettingPreference
import com.torletro.videoaddesigner.ui.ProjectSelection.decoration.ProjectItemDecoration
import com.torletro.videoaddesigner.ui.templateSearch.TemplateCategoryAdapter

class TemplateViewPagerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var categoryAdapter: TemplateCategoryAdapter? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    private var guidToUpdate : String? = null;
    var templateAdapter: ProjectGridAdapter? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Maps a page position to the grid adapter last bound there. A rebind overwrites the entry and
     * nothing here removes entries, so the map holds every position bound so far.
     */
    private val adapterCache = HashMap<Int, ProjectGridAdapter?>()

    var bottomPadding: Int = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var findTemplateButton : TextView? = null

    //check item view position is in favorite list page
    private fun isFavoritePage(position: Int) : Boolean {
        val specialGuid = categoryAdapter?.getGuid(position)
        specialGuid?.let {
            // The match ignores case, so special_favorite also counts. A null categoryAdapter or
            // null guid means the page is not a favorite page.
            if(it.equals("special_Favorite", ignoreCase = true))
                return true
        }
        return false
    }

    override fun getItemCount(): Int {
        return categoryAdapter?.itemCount ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TemplateViewPagerViewHolder).binding.apply {
            favoriteEmptyMessage.visibility = View.INVISIBLE
            // Uses a fixed padding of 24 on every side, and the bottom grows by bottomPadding, so
            // a bottomPadding of 100 gives 124.
            recyclerView.setPadding(24,24,24,bottomPadding + 24)
            // Runs only on a holder's first bind, because recycled holders keep their layout
            // manager, so the decoration is not added twice.
            if(recyclerView.layoutManager == null) {
               var gridLayoutManager : GridLayoutManager
                holder.itemView.context.resources.getInteger(R.integer.templates_span_count).let {
                    spansCount -> gridLayoutManager = GridLayoutManager(holder.itemView.context, spansCount)
                }
                recyclerView.layoutManager = gridLayoutManager
                recyclerView.setHasFixedSize(true)
                recyclerView.addItemDecoration(ProjectItemDecoration())
            }
        }

        // A fresh adapter is taken on every bind; it is null when templateAdapter is unset, which
        // leaves the grid without an adapter.
        val folderId = templateAdapter?.copy()

        holder.binding.recyclerView.adapter = folderId
        categoryAdapter?.getGuid(position)?.let {
            when (it) {
                "special_For_You" -> {
                    folderId?.setPersonalizedFilter(SettingPreference.getUsedIndustryPreference())
                    adapterCache[position] = folderId
                    return
                }
                "special_Favorite" -> {
                    // A null adapter counts as no result, so the empty message is shown.
                    val hasResult = folderId?.setFavoriteTag() ?: false
                    holder.binding.favoriteEmptyMessage.visibility =
                        if (hasResult) View.INVISIBLE else View.VISIBLE
                    holder.binding.findTemplateBtn.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            findTemplateButton?.callOnClick()
                        }
                    })
                    adapterCache[position] = folderId
                    return
                }
                else -> {
                    folderId?.setFilterTag(it)
                }
            }
        }

        adapterCache[position] = folderId
        return
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemViewTemplateViewPagerBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false)
        return TemplateViewPagerViewHolder(binding)
    }

    private class TemplateViewPagerViewHolder(
        var binding: ItemViewTemplateViewPagerBinding
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * Favorite pages other than currentItem get a full rebind so they filter again, while the
     * current page and all other pages are only told that guid changed. For example, with a cache
     * of {0 favorite, 3} and currentItem 0, both pages get notifyItemFavoriteChanged.
     */
    fun updateFavorite(currentItem: Int, guid: String?) {
        guidToUpdate = guid
        for (tabNoUse in adapterCache) {
            if (isFavoritePage(tabNoUse.key) && currentItem != tabNoUse.key)
                notifyItemChanged(tabNoUse.key)
            else
                tabNoUse.value?.notifyItemFavoriteChanged(guid)
        }
    }
}
