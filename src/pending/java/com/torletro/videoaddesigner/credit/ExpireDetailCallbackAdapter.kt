package com.torletro.videoaddesigner.credit

import background.BackgroundExecutors
import com.torletro.videoaddesigner.credit.data.MemberCreditInfo

class ExpireDetailCallbackAdapter(val cb: CreditExpireDetailCallback) :
    RemainCreditDetailCallback {
    override fun onComplete(detailInfo: MemberCreditInfo) {
        // A result of "1" is reported as an error, and cb.onComplete is never called.
        if (detailInfo.result == "1") {
            cb.onError("[getCreditExpireDetail] Need force login.")
        } else {
            // Handled on the background executor.
            BackgroundExecutors.executor.execute { cb.onComplete(parseCreditInfo(detailInfo)) }
        }
    }

    override fun onError(errorMsg: String) {
        cb.onError(errorMsg)
    }
}
