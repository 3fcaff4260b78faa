package com.torletro.videoaddesigner.syteVo.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * errorCode is a String here, unlike the Int in each SyteVoErrorDetail of results.
 */
@Keep
data class SyteVoErrorResult(
    @SerializedName("desc")
    val description: String,

    @SerializedName("error_code")
    val errorCode: String,

    @SerializedName("results")
    val results: List<SyteVoErrorDetail>,
)
