/*
 * Pairs a public key with its id; both default to empty strings.
 */
package com.torletro.videoaddesigner.credit.data

import androidx.annotation.Keep

@Keep
data class MemberAuthKeyInfo(
    val id : String = "",
    val public_key: String = ""
)
