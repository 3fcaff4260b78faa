/*
 * Handles category maps from the font view model for a FontPanelFragment, in one of two modes
 * fixed by the constructor used. Mode 0 puts a non-empty map into the category strip adapter and
 * marks the view model's selected category in it again. Mode 1 builds a new FontAdapterManager
 * from the map, gives it the fragment's listeners and favorites view model, sets it on the font
 * pager and moves to the strip's selected position. The first time it sees a view lifecycle owner
 * it adds the favorites observers, and after that it passes the current favorites straight to each
 * new pager.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextDraggableCategoryAdapter

// Mode 0 fills the category list, any other mode builds the font pager.
class FontCategoriesObserver private constructor(
    private val categoryAdapter: TextDraggableCategoryAdapter,
    private val fragment: FontPanelFragment,
    private val mode: Int
) : (LinkedHashMap<*, *>?) -> Unit {

    /**
     * The view lifecycle owner the favorites observers were last added for; null until the first
     * mode 1 emission.
     */
    private var favoritesOwner: LifecycleOwner? = null

    /**
     * Passing the fragment first selects mode 1, the pager builder.
     */
    constructor(
        fragment: FontPanelFragment,
        categoryAdapter: TextDraggableCategoryAdapter
    ) : this(categoryAdapter, fragment, 1)

    /**
     * Passing the adapter first selects mode 0, the category strip.
     */
    constructor(
        categoryAdapter: TextDraggableCategoryAdapter,
        fragment: FontPanelFragment
    ) : this(categoryAdapter, fragment, 0)

    override fun invoke(categories: LinkedHashMap<*, *>?) {
        when (mode) {
            0 -> {
                if (categories != null && categories.size != 0) {
                    categoryAdapter.updateCategories(categories)
                    val selectedCategory = fragment.fontViewModel.getSelectedCategory().value
                    // indexOf gives -1 when the selected category is not in the list, and that -1
                    // is passed on as the selected position.
                    val selectedIndex = categoryAdapter.categories.indexOf(selectedCategory)
                    categoryAdapter.setSelectedPosition(selectedIndex)
                }
            }

            else -> {
                if (categories!!.isNotEmpty())
                    fragment.binding.sortPanel.loadingView.visibility = View.GONE
                fragment.viewPagerAdapter = FontAdapterManager()
                fragment.viewPagerAdapter.updateCategories(categories)
                fragment.viewPagerAdapter.setSelectedFontName(fragment.getFontName())
                fragment.viewPagerAdapter.fontItemListener = fragment.fontItemListener
                fragment.viewPagerAdapter.fontFavoriteViewModel = fragment.fontFavoriteViewModel
                fragment.viewPagerAdapter.fontChangeListener = fragment.fontChangeListener
                fragment.viewPagerAdapter.brandKitClickListener = fragment.brandKitClickListener
                fragment.binding.sortPanel.fontPager.offscreenPageLimit = 2
                fragment.binding.sortPanel.fontPager.adapter = fragment.viewPagerAdapter
                val lastPosition = categoryAdapter.selectedPosition
                var targetPosition = lastPosition
                // With no strip selection (-1) the pager opens at page 1; a strip selection of 3
                // opens page 3.
                if (lastPosition == -1) targetPosition = 1
                fragment.binding.sortPanel.fontPager.setCurrentItem(targetPosition, false)
                // These observers are added once per view lifecycle, so repeated emissions of
                // categoryFonts do not stack more observers on the same view lifecycle.
                if (favoritesOwner !== fragment.viewLifecycleOwner) {
                    favoritesOwner = fragment.viewLifecycleOwner
                    fragment.fontFavoriteViewModel.loadFavorites(false)?.observe(
                        fragment.viewLifecycleOwner,
                        TextFontCallback(fragment, 0)
                    )
                    fragment.fontFavoriteViewModel.liveData.observe(
                        fragment.viewLifecycleOwner,
                        TextToolObserver(fragment, 0)
                    )
                } else {
                    // The new pager gets the favorites the observers gave the one it replaces.
                    TextFontCallback(fragment, 0)(fragment.fontFavoriteViewModel.loadFavorites(false)?.value)
                }
            }
        }
    }
}
