/*
 * Gson-mapped record that pairs a font's base name and GUID with its names for five locales, keyed
 * by the exact JSON field names in the annotations.
 */
package app.background

import com.google.gson.annotations.SerializedName

data class FontMapping(
    @SerializedName("FontName") var FontName: String,
    @SerializedName("FontNameCHS") val FontNameCHS: String,
    @SerializedName("FontNameCHT") val FontNameCHT: String,
    @SerializedName("FontNameENU") val FontNameENU: String,
    @SerializedName("FontNameJPN") val FontNameJPN: String,
    @SerializedName("FontNameKOR") val FontNameKOR: String,
    @SerializedName("GUID") val guid: String
)
