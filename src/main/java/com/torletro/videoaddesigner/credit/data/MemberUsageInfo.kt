package com.torletro.videoaddesigner.credit.data

import androidx.annotation.Keep

/**
 * MemberUsageInfo: credit usage records with their categories.
 */
@Keep
data class MemberUsageInfo(
    var total_record: Int = 0,
    var usageCategoryList: ArrayList<String> = ArrayList(),
    var usageDetailList: ArrayList<MemberUsageDetail> = ArrayList()
)
