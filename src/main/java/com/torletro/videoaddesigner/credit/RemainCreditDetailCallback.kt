/*
 * Reports a member's detailed credit info, or an error message on failure.
 */
package com.torletro.videoaddesigner.credit

import com.torletro.videoaddesigner.credit.data.MemberCreditInfo

interface RemainCreditDetailCallback {
    fun onComplete(detailInfo: MemberCreditInfo)
    fun onError(errorMsg: String)
}
