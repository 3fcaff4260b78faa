/*
 * Adapts a remaining-credit detail callback into an expire-detail callback, delivering a copy of
 * the detail list through ThreadUtils.EXECUTOR; errors are passed unchanged to the wrapped
 * callback.
 */
package com.torletro.videoaddesigner.credit

import storage.ThreadUtils
import com.torletro.videoaddesigner.credit.data.MemberCreditDetail
import com.torletro.videoaddesigner.credit.data.MemberCreditInfo

class ExpireDetailCallbackAdapter(val cb: CreditExpireDetailCallback) :
    RemainCreditDetailCallback {
    override fun onComplete(detailInfo: MemberCreditInfo) {
        // A result of "1" ends in an error, and the detail list is never delivered.
        if (detailInfo.result == "1") {
            cb.onError("[getCreditExpireDetail] Need force login.")
        } else {
            // Handled on the background executor.
            ThreadUtils.EXECUTOR.execute { cb.onComplete(parseCreditInfo(detailInfo)) }
        }
    }

    /** The per-entry details of the member's remaining credit. */
    private fun parseCreditInfo(info: MemberCreditInfo): ArrayList<MemberCreditDetail> =
        ArrayList(info.remainCreditDetailList)

    override fun onError(errorMsg: String) {
        cb.onError(errorMsg)
    }
}
