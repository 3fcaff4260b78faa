/*
 * Routes one untyped value to the owning sheet, with kind choosing how it is read. Kinds 0, 3, 4
 * and 6 treat it as category names for categoryAdapter. Kind 5 treats it as MixTapeCategory
 * objects and passes on their names. Kinds 1, 2, 7, 8 and any other kind treat it as a position to
 * scroll to.
 */
package com.torletro.videoaddesigner.ui.MusicSelection

import app.mixtape.MixTapeCategory

class MusicCategoryCallback(
    private val owner: MusicSelectionSheet,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when(kind) {
            0 -> {
                // The cast only checks that the value is a List, since element types are erased at
                // runtime.
                val categories = p1 as List<String>
                owner.categoryAdapter.setCategoryName(categories)
            }
            1 -> {
                val position = p1 as Int
                owner.scrollToCategory(position)
            }
            2 -> {
                val position = p1 as Int
                owner.scrollToCategory(position)
            }
            3 -> {
                val categories = p1 as List<String>
                owner.categoryAdapter.setCategoryName(categories)
            }
            4 -> {
                val categories = p1 as List<String>
                owner.categoryAdapter.setCategoryName(categories)
            }
            5 -> {
                val categories = p1 as List<MixTapeCategory>
                owner.categoryAdapter.setCategoryName(categories.map { it.name })
            }
            6 -> {
                val categories = p1 as ArrayList<String>
                owner.categoryAdapter.setCategoryName(categories)
            }
            7 -> {
                val position = p1 as Int
                owner.scrollToCategory(position)
            }
            8 -> {
                val position = p1 as Int
                owner.scrollToCategory(position)
            }
            else -> {
                // A kind outside 0 to 8 also needs an Int here, or the cast throws
                // ClassCastException.
                val position = p1 as Int
                owner.scrollToCategory(position)
            }
        }
    }
}
