/*
 * Handles values sent to the font panel, with the kind fixed at construction choosing the action.
 * Kinds 0 and 1 refresh favorites and the selected font in the pager adapter. Kind 2 shows or
 * hides the language filter for a category. Kind 3 shows a message, and any other kind may open a
 * confirmation dialog. The caller must pass the value type its kind expects, because the argument
 * is cast to that type.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import android.view.View
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem
import com.torletro.videoaddesigner.ui.ClipSelection.ClipMessageDialog
import app.background.ActivityWindowHelper

@Suppress("UNCHECKED_CAST")
class TextFontCallback(private val fragment: FontPanelFragment, private val kind: Int) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val favorites = p1 as List<FontItem>?
                if (favorites != null)
                    fragment.viewPagerAdapter.updateFavorites(favorites)
                // This runs even when the list is null, selecting the current font inside the
                // favorites category.
                fragment.viewPagerAdapter.updateCategorySelection(fragment.getFontName(), "special_Favorite")
            }
            1 -> {
                val favorites = p1 as List<FontItem>?
                if (favorites != null)
                    fragment.viewPagerAdapter.updateFavorites(favorites)
                fragment.viewPagerAdapter.updateSelection(fragment.getFontName())
                val pagerAdapter = fragment.viewPagerAdapter
                // Clear the favorite mark on every font outside the favorites page
                for ((key, fonts) in pagerAdapter.fontsByCategory) {
                    if (key != "special_Favorite") {
                        for (font in fonts) {
                            font.isFavorite = false
                            pagerAdapter.fontAdapters[key]?.notifyFontChanged(font)
                        }
                    }
                }
                if (favorites != null) {
                    for (font in favorites)
                        fragment.viewPagerAdapter.updateFont(font, false)
                }
            }
            2 -> {
                val category = p1 as String?
                if (fragment.binding.sortPanel.searchBar.visibility != View.VISIBLE) {
                    var visibility = View.VISIBLE
                    // Favorites and brand fonts hide the filter, and any other category, null
                    // included, shows it.
                    if (category == "special_Favorite" || category == "special_brand_fonts")
                        visibility = View.GONE
                    fragment.binding.sortPanel.languageFilterButton.visibility = visibility
                }
            }
            3 -> ActivityWindowHelper.showMessage(fragment.activity, p1 as String?)
            else ->
                if (p1 as Boolean) {
                    val dialog = ClipMessageDialog.newInstance(2131756973, 2131756969)
                    dialog.dimBias = 0.8f
                    // The action and cancel paths use the same listener type, told apart by the
                    // last argument.
                    dialog.setActionListener(DialogDismissClickListener(dialog, fragment, 0))
                    dialog.cancelListener = DialogDismissClickListener(dialog, fragment, 1)
                    dialog.show(fragment.requireActivity().supportFragmentManager, ClipMessageDialog::class.java.simpleName)
                }
        }
    }
}
