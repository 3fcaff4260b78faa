/*
 * Describes one AI model entry from a CMS JSON list, filled in by Gson, where @SerializedName
 * binds JSON keys that differ from the property names, such as "thumbnail" to thumbnailUrl and
 * "Action_ID" to actionIdInfo.
 */
package com.torletro.videoaddesigner.quaverio.data.CMS

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GQuaveRioAIModelCMSItem(
    val guid: String,
    val name: String,
    val type: String,
    val usageType: String,
    val contentVer: Int,
    @SerializedName("thumbnail")
    val thumbnailUrl: String,
    val thumbnailMD5: String,
    @SerializedName("Action_ID") val actionIdInfo: List<ActionIdInfo>,
    val modeInfo: List<ModeInfo>,
    @SerializedName("model_description") val modelDescription: String,
    @SerializedName("PromptPlaceHolder") val promptPlaceHolder: String,
    @SerializedName("vendor_toServer") val vendorToServer: String,
    @SerializedName("audio_setting_toServer") val audioSettingToServer: String,
    @SerializedName("ForceAudio") val forceAudio: String?,
    val canStartEndFrame: Boolean,
    @SerializedName("NoFace") val noFace: Boolean,
    @SerializedName("NoRefund") val noRefund: Boolean,
    @SerializedName("audio_description") val audioDescription: String,
    @SerializedName("quality_tooltip") val qualityTooltip: List<String>,
    val promptCharLimit: Int,
    val tags: List<Tag>
)
