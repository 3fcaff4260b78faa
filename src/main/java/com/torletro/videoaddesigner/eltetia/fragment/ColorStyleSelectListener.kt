package com.torletro.videoaddesigner.eltetia.fragment

import com.torletro.videoaddesigner.eltetia.adapter.ElteTiaColorStyleAdapter

/**
 * Takes the colour style picked in the sheet into the describe fragment: the item is kept, its
 * name shown in the colour style row, and the credit button refreshed.
 */
class ColorStyleSelectListener(private val fragment: ElteTiaDescribeFragment) : ElteTiaColorStyleBottomSheet.ItemClickListener {
    override fun onClicked(item: ElteTiaColorStyleAdapter.ColorStyleItem) {
        fragment.selectedColorStyleItem = item
        fragment.binding.sectionOne.valueText.setText(item.nameResId)
        fragment.updateCreditButton(false)
    }
}
