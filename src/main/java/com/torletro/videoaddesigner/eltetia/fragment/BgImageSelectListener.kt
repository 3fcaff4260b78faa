package com.torletro.videoaddesigner.eltetia.fragment

import com.torletro.videoaddesigner.eltetia.adapter.ElteTiaBgImageAdapter

/**
 * Takes the background picked in the sheet into the describe fragment: the item is kept, its name
 * shown in the background row, and the credit button refreshed.
 */
class BgImageSelectListener(
    private val fragment: ElteTiaDescribeFragment,
    private val sheet: ElteTiaBgImageBottomSheet
) : ElteTiaBgImageBottomSheet.ItemClickListener {
    override fun onClicked(item: ElteTiaBgImageAdapter.StyleItem) {
        fragment.selectedBackgroundItem = item
        fragment.binding.sectionTwo.valueText.text = item.name
        fragment.updateSurfaceVisibility()
        fragment.updateCreditButton(false)
    }
}
