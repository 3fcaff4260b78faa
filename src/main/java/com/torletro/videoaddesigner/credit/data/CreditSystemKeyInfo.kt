/*
 * Pairs a key with its id; @Keep preserves the class through code shrinking.
 */
package com.torletro.videoaddesigner.credit.data

import androidx.annotation.Keep

@Keep
data class CreditSystemKeyInfo(
    val id : String = "",
    val key : String = ""
)
