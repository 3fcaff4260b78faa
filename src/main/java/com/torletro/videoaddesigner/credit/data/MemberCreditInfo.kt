package com.torletro.videoaddesigner.credit.data

import androidx.annotation.Keep

/**
 * MemberCreditInfo: total remaining credit, with one [MemberCreditDetail] per credit entry.
 */
@Keep
data class MemberCreditInfo (
    var total_remain: Int = 0,
    var remainCreditDetailList: ArrayList<MemberCreditDetail> = ArrayList(),
    var timestamp: String = "",
    var result: String = ""
)
