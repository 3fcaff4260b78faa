/*
 * Describes one file attached to a task as Gson reads it from JSON, with each snake_case key
 * renamed to a camelCase property by its @SerializedName. @Keep stops shrinking from stripping the
 * class or the fields that Gson fills by reflection. createdTime is a Long, while size and fileID
 * are Int.
 */
package com.torletro.videoaddesigner.syteVo.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SyteVoTasKFile(
    @SerializedName("alias")
    val alias: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("file_id")
    val fileID: Int,

    @SerializedName("url")
    val url: String,

    @SerializedName("thumbnail_url")
    val thumbnailUrl: String,

    @SerializedName("nsfw")
    val nsfw: Boolean,

    @SerializedName("file_type")
    val fileType: String,

    @SerializedName("sync_status")
    val syncStatus: Int,

    @SerializedName("size")
    val size: Int,

    @SerializedName("created_time")
    val createdTime: Long,

    @SerializedName("text_id")
    val textId: String,

    @SerializedName("language")
    val language: String,

    @SerializedName("vendor")
    val vendor: String,

    @SerializedName("model")
    val model: String,

    @SerializedName("voice_style")
    val voiceStyle: String,
)
