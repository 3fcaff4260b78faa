/*
 * Maps one error entry from JSON, renaming "desc" to description; @Keep preserves it for
 * reflective Gson parsing.
 */
package com.torletro.videoaddesigner.syteVo.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SyteVoErrorDetail(
    @SerializedName("status")
    val status: String,

    @SerializedName("desc")
    val description: String,

    @SerializedName("error_code")
    val errorCode: Int,
)
