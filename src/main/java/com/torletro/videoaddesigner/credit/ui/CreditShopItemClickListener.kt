/*
 * Makes every shop item click refresh the activity's discount text; the clicked position and item
 * are ignored.
 */
package com.torletro.videoaddesigner.credit.ui

import credit.listeners.CreditShopItem

class CreditShopItemClickListener(private val activity: CreditShopActivity) : CreditShopAdapter.OnItemClickListener {
    override fun onItemClick(position: Int, item: CreditShopItem) {
        activity.updateDiscountText()
    }
}
