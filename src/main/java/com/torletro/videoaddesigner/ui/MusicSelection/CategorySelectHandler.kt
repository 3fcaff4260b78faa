/*
 * Links the category list's pick callback back to its sheet. It reads the adapter's current
 * position, writes it into the view model field that matches the sheet's category string, and then
 * closes the sheet.
 */
package com.torletro.videoaddesigner.ui.MusicSelection

class CategorySelectHandler(val fragment: MusicSelectionSheet) : MusicCategoryAdapter.CategorySelectCallback {

    // Stores the picked index in the view model of the sheet's category, then closes the sheet
    override fun selectedCategory(isChecked: Boolean) {
        val selectedIndex = fragment.categoryAdapter.selectedPosition
        // A null or unknown category writes nothing, but the sheet is still dismissed.
        when (fragment.category) {
            "MUSIC_CATEGORY_META_GENRE" -> fragment.metaViewModel.genreIndex.value = selectedIndex
            "MUSIC_CATEGORY_META_MOOD" -> fragment.metaViewModel.moodIndex.value = selectedIndex
            "MUSIC_CATEGORY_META_TEMPO" -> fragment.metaViewModel.tempoIndex.value = selectedIndex
            "MUSIC_CATEGORY_MIX_TAPE_THEME" -> fragment.mixTapeViewModel.selectedTheme.value = selectedIndex
            "MUSIC_CATEGORY_ALBUM" -> fragment.musicViewModel.selectedIndex.value = selectedIndex
        }
        fragment.dismiss()
    }
}
