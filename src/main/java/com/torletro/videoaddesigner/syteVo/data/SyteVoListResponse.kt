package com.torletro.videoaddesigner.syteVo.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * syteVoList is nullable, so a response without "tasks" yields null rather than an empty list.
 */
@Keep
data class SyteVoListResponse(
    @SerializedName("next_page_token")
    val nextPageToken: String,

    @SerializedName("tasks")
    val syteVoList: List<SyteVoTask>?,
)
