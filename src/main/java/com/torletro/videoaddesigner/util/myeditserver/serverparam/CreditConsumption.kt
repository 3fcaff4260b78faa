package com.torletro.videoaddesigner.util.myeditserver.serverparam

import androidx.annotation.Keep

@Keep
data class CreditConsumption(
    /**
     * The auth token of the current user, or null when it is unavailable.
     */
    var member_token: String?,
    var unique_id: String? = null,
    var feature_id: String,
    var action_id: String,
    var total_credit: Int = 0,
    var unit: Int = 0,
    var cl_sid: String,
)
