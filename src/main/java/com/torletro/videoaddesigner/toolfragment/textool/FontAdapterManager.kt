package com.torletro.videoaddesigner.toolfragment.textool

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontAdapter
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontFavoriteViewModel
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem

/**
 * The font pager's adapter: one page per font category, each page a list of that category's
 * fonts. It keeps the selected font name and marks it on every page.
 */
class FontAdapterManager : RecyclerView.Adapter<FontAdapterManager.PageViewHolder>() {

    class PageViewHolder(val list: RecyclerView) : RecyclerView.ViewHolder(list)

    /** Category keys in page order. */
    var categories: MutableList<String> = ArrayList()

    val fontsByCategory: MutableMap<String, List<FontItem>> = LinkedHashMap()

    /** The adapter of each category page that has been built. */
    val fontAdapters: MutableMap<String, FontAdapter> = HashMap()

    @JvmField
    var selectedFontName: String? = null

    var fontItemListener: FontAdapter.FontItemListener? = null
    var fontFavoriteViewModel: FontFavoriteViewModel? = null
    var fontChangeListener: View.OnClickListener? = null
    var brandKitClickListener: View.OnClickListener? = null

    @Suppress("UNCHECKED_CAST")
    fun updateCategories(categoryFonts: Map<*, *>) {
        categories.clear()
        fontsByCategory.clear()
        for ((key, fonts) in categoryFonts) {
            categories.add(key as String)
            fontsByCategory[key] = (fonts as? List<FontItem>) ?: emptyList()
        }
        notifyDataSetChanged()
    }

    fun setSelectedFontName(fontName: String?) {
        selectedFontName = fontName
    }

    /** Sets the favorites page's fonts. */
    fun updateFavorites(favorites: List<FontItem>) {
        for (font in favorites) font.isFavorite = true
        fontsByCategory["special_Favorite"] = favorites
        fontAdapters["special_Favorite"]?.let {
            it.fonts = favorites
            it.notifyDataSetChanged()
        }
    }

    /** Marks the font on one category's page only. */
    fun updateCategorySelection(fontName: String?, category: String) {
        selectedFontName = fontName
        fontAdapters[category]?.let {
            it.selectedFontName = fontName
            it.notifyDataSetChanged()
        }
    }

    /** Marks the font on every page. */
    fun updateSelection(fontName: String?) {
        selectedFontName = fontName
        for (adapter in fontAdapters.values) {
            adapter.selectedFontName = fontName
            adapter.notifyDataSetChanged()
        }
    }

    /** Sets the favorite mark of this font wherever it is listed. */
    fun updateFont(font: FontItem, isFavorite: Boolean) {
        for ((category, fonts) in fontsByCategory) {
            for (item in fonts) {
                if (item.fontId == font.fontId) {
                    item.isFavorite = isFavorite
                    fontAdapters[category]?.notifyFontChanged(item)
                }
            }
        }
    }

    /**
     * Selects the font on the page of this category and scrolls it into view; false when the
     * category does not list the font.
     */
    fun selectFont(category: String, fontName: String): Boolean {
        val fonts = fontsByCategory[category] ?: return false
        if (fonts.none { it.fontId == fontName }) return false
        updateSelection(fontName)
        return true
    }

    /** Selects the font on every page. */
    fun selectFont(fontName: String) {
        updateSelection(fontName)
    }

    override fun getItemCount(): Int = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val list = RecyclerView(parent.context)
        list.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        list.layoutManager = LinearLayoutManager(parent.context)
        return PageViewHolder(list)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        val category = categories[position]
        val adapter = fontAdapters.getOrPut(category) { FontAdapter() }
        adapter.fonts = fontsByCategory[category]
        adapter.selectedFontName = selectedFontName
        adapter.fontItemListener = fontItemListener
        holder.list.adapter = adapter
        val index = adapter.indexOfFont(selectedFontName)
        if (index >= 0) holder.list.scrollToPosition(index)
    }
}
