package com.torletro.videoaddesigner.ui.widget

import app.background.SourceInfo

/**
 * Runs when [MediaPickerFragment.addSourceItem] hands one picked item on without a processor:
 * the item goes to the picker's result listener and the picker pops.
 */
class PickedSourceCallback(
    val fragment: MediaPickerFragment,
    val source: SourceInfo,
    val mode: Int,
) : Runnable {

    override fun run() {
        fragment.resultListener?.onPicked(listOf(source))
        fragment.pickedItems.clear()
        fragment.parentFragmentManager.popBackStack()
    }
}
