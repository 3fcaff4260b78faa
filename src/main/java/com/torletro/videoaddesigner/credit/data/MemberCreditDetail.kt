/*
 * One remaining-credit entry as ExpireDetailCallbackAdapter delivers it; dates are kept as
 * strings, and every field defaults to zero or empty.
 */
package com.torletro.videoaddesigner.credit.data

import androidx.annotation.Keep

@Keep
data class MemberCreditDetail(
    val remain_credit: Int = 0,
    val category: String = "",
    val event_id: String = "",
    val s_id: String = "",
    val active_date: String = "",
    val expire_date: String = "",
    val product: String = "",
    val detail: String = ""
)
