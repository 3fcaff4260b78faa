/*
 * This is the first step of the daily bonus chain. Once a unique id is known, it logs the step and
 * asks CreditManager for a member token, continuing in DailyBonusMemberTokenCallback. Errors go to
 * the optional callback.
 */
package com.torletro.videoaddesigner.credit

import app.log.LogHelper

class DailyBonusUniqueIdCallback(private val creditManager: CreditManager, private val callback: DailyBonusCallback?) : UniqueIdCallback {
    override fun onComplete(uniqueId: String) {
        LogHelper.debug("CreditManager", "[GetDailyBonus] get daily getUniqueId.")
        this.creditManager.requestMemberToken(DailyBonusMemberTokenCallback(uniqueId, this.creditManager, this.callback))
    }

    override fun onError(errorMsg: String) {
        this.callback?.onError(errorMsg)
    }
}
