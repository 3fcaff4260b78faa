/*
 * Groups the startup values for a shareable web view (token, locale, aspect ratio, playback flags,
 * categories and share scenario) into one serializable object whose JSON keys equal the property
 * names.
 */
package app.shareable

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The first ten fields have no nullable type; categoryVersion, categorySetId, shareSmbType and
 * supportAutoRotate are nullable so the JSON may omit them, and categoryId holds numeric ids.
 */
data class ShareableWebViewInitInfo(
    @SerializedName("token") val token: String,
    @SerializedName("ap") val ap: String,
    @SerializedName("aspectRatio") val aspectRatio: String,
    @SerializedName("locale") val locale: String,
    @SerializedName("userType") val userType: String,
    @SerializedName("enableAutoPlay") val enableAutoPlay: Boolean,
    @SerializedName("disableAnimatedThumb") val disableAnimatedThumb: Boolean,
    @SerializedName("platform") val platform: String,
    @SerializedName("categoryId") val categoryId: List<Long>,
    @SerializedName("shareScenario") val shareScenario: String,
    @SerializedName("categoryVersion") val categoryVersion: String?,
    @SerializedName("categorySetId") val categorySetId: Long?,
    @SerializedName("shareSmbType") val shareSmbType: String?,
    @SerializedName("supportAutoRotate") val supportAutoRotate: Boolean?
) : Serializable
