/*
 * Holds one task record as Gson builds it from JSON: identifiers, timestamps, status values,
 * generation settings, output files, error detail, progress, and the key, IV and algorithm fields
 * sent with it. It has no behaviour, and callers only read its fields.
 */
package com.torletro.videoaddesigner.syteVo.data

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
@Keep
data class SyteVoTask(
    @SerializedName("consume_task_id")
    val consumeTaskId: Int,
    @SerializedName("alias")
    val alias: String,
    @SerializedName("action_id")
    val actionId: String,
    @SerializedName("feature_id")
    val featureId: String,
    @SerializedName("applied_time")
    val appliedTime: Long,
    @SerializedName("expired_time")
    val expiredTime: Long,
    @SerializedName("sync_status")
    val syncStatus: Int,
    @SerializedName("created_time")
    val createdTime: Long,
    val unit: Int,
    @SerializedName("style_id")
    val styleId: String,
    @SerializedName("voice_name")
    val voiceName: String,
    @SerializedName("user_prompt")
    val userPrompt: String?,
    @SerializedName("status")
    val status: String,
    @SerializedName("files")
    val files: List<SyteVoTasKFile>?,
    @SerializedName("language")
    val language: String,
    @SerializedName("duration")
    val duration: String,
    @SerializedName("camera_movements")
    val cameraMovements: String,
    @SerializedName("sound")
    val sound: String,
    @SerializedName("model")
    val model: String,
    @SerializedName("general_err_detail")
    val errorResult: SyteVoErrorResult?,
    @SerializedName("progress")
    val progress: String,
    @SerializedName("estimated_time")
    val estimatedTime: Int,
    @SerializedName("permanent_key")
    val permanentKey: String,
    @SerializedName("permanent_iv")
    val permanentIv: String,
    @SerializedName("encrypt_algorithm")
    val encryptAlgorithm: Int
)
