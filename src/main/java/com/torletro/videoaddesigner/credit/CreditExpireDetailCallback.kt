/*
 * Callback that delivers a list of member credit details, or an error message.
 */
package com.torletro.videoaddesigner.credit

import com.torletro.videoaddesigner.credit.data.MemberCreditDetail

interface CreditExpireDetailCallback {
    fun onComplete(detailList: ArrayList<MemberCreditDetail>)
    fun onError(errorMsg: String)
}
