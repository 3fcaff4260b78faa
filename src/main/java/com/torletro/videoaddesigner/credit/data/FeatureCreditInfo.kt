/*
 * Credit cost and minimum unit for each feature and action, with no defaults.
 */
package com.torletro.videoaddesigner.credit.data

import androidx.annotation.Keep

@Keep
data class FeatureCreditInfo(
    val feature_id : String,
    val action_id : String,
    val credit: Int,
    val min_unit: Int
)
