package com.torletro.videoaddesigner.eltetia.fragment

import com.torletro.videoaddesigner.eltetia.adapter.ElteTiaBgImageAdapter

/**
 * Passes a clicked background row of the sheet's adapter on to the sheet's own listener.
 */
class AdapterClickHandler(private val sheet: ElteTiaBgImageBottomSheet) : ElteTiaBgImageBottomSheet.ItemClickListener {
    override fun onClicked(item: ElteTiaBgImageAdapter.StyleItem) {
        sheet.clickListener?.onClicked(item)
    }
}
