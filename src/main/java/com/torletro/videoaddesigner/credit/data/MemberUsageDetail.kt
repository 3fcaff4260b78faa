package com.torletro.videoaddesigner.credit.data

import androidx.annotation.Keep

/**
 * MemberUsageDetail: one entry of the list {usageDetailList} in {MemberUsageInfo}
 */
@Keep
data class MemberUsageDetail(
    val credit_usage: Int = 0,
    val category: String = "",
    val category_wording: String = "",
    val sid: String = "",
    val create_time: String = "",
    val product: String = "",
    val detail: String = "",
    val feature_id: String = "",
    val unit: String = "",
    val action_id: String = "",
    val event_id: String = ""
)
