/*
 * Mutable daily bonus state, with the bonus count defaulting to 3.
 */
package com.torletro.videoaddesigner.credit.data

import androidx.annotation.Keep

@Keep
data class DailyBonusInfo (
    var isReceived: Boolean = false,
    var dailyBonusCount: Int = 3,
    var totalRemain: Int = 0
)
