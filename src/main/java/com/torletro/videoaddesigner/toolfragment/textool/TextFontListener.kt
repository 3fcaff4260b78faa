/*
 * Routes font panel events back into the fragment: category taps, a returned activity result and
 * language filter choices. On an activity result it rebuilds the brand fonts category through the
 * view model and pushes it into the pager adapter and that category's font adapter. It then
 * reselects the current font, reloads favorites and feeds them to kind 1 of TextFontCallback.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontLanguageAdapter
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextDraggableCategoryAdapter
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontLanguageItem
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontViewModel

class TextFontListener(private val fragment: FontPanelFragment) : TextDraggableCategoryAdapter.CategoryListener,
    ActivityResultCallback<ActivityResult>,
    FontLanguageAdapter.FontLanguageItemListener {

    override fun onSelect(name: String, category: String, position: Int) {
        // The pager uses the tapped position, and the view model uses the category name.
        fragment.binding.sortPanel.fontPager.setCurrentItem(position, true)
        fragment.selectCategory(position)
        fragment.fontViewModel.selectCategory(category)
    }

    override fun onActivityResult(result: ActivityResult) {
        val fontViewModel = fragment.fontViewModel
        // The brand list is emptied before populateFonts fills the shared map.
        fontViewModel.categoryFonts["special_brand_fonts"] = ArrayList()
        FontViewModel.populateFonts(fontViewModel.categoryFonts)
        val fontItems = fontViewModel.categoryFonts["special_brand_fonts"]
        val pagerAdapter = fragment.viewPagerAdapter
        // This throws if populateFonts left no brand entry.
        pagerAdapter.fontsByCategory["special_brand_fonts"] = fontItems!!
        pagerAdapter.fontAdapters["special_brand_fonts"]?.let { adapter ->
            adapter.fonts = pagerAdapter.fontsByCategory["special_brand_fonts"]
            adapter.notifyDataSetChanged()
        }
        pagerAdapter.notifyItemChanged(pagerAdapter.categories.indexOf("special_brand_fonts"))
        fragment.viewPagerAdapter.updateSelection(fragment.getFontName())
        fragment.fontFavoriteViewModel.loadFavorites(true)?.observe(
            fragment.viewLifecycleOwner,
            FunctionObserverAdapter(TextFontCallback(fragment, 1))
        )
    }

    override fun onFontLanguageSelected(fontLanguage: FontLanguageItem.FontLanguage?, position: Int) {
        // A null language throws here.
        fragment.applyLanguageFilter(fontLanguage!!)
    }
}
