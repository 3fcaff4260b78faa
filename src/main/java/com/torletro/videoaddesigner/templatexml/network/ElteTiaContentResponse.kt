/*
 * Gson model of a whole content-list reply.
 */
package com.torletro.videoaddesigner.templatexml.network

import com.google.gson.annotations.SerializedName

/**
 * eTag is the only mutable, nullable field, so it can be set after parsing; it stays null when the
 * JSON has no eTag key.
 */
data class ElteTiaContentResponse(
    @SerializedName("contentList") val contentList: List<ElteTiaContent>,
    @SerializedName("projectCode") private val projectCode: String,
    @SerializedName("status") private val status: String,
    @SerializedName("totalCount") private val totalCount: Int,
    @SerializedName("eTag") var eTag: String?,
)
