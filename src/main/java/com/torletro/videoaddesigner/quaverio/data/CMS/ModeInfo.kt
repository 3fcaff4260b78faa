/*
 * Holds one mode's CMS settings, with Gson mapping JSON keys such as mode_UI_guid onto these
 * properties.
 */
package com.torletro.videoaddesigner.quaverio.data.CMS

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking from renaming the fields Gson fills; options arrive as string lists.
 */
@Keep
data class ModeInfo (
    val mode: String,
    @SerializedName("mode_UI_guid")
    val guid: String,
    @SerializedName("Action_ID_mode")
    val actionIDMode: String,
    @SerializedName("model_name_toServer")
    val modelNameToServer: String,
    val duration: List<String>,
    val inputLimit: List<String>,
    @SerializedName("output_aspect_ratio")
    val outputAspectRatio: List<String>,
    @SerializedName("output_resolution")
    val outputResolution: List<String>,
    @SerializedName("inputupperbound")
    val inputUpperBound: String
)
