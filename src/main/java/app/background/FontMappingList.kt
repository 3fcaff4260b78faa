/*
 * Gson root object whose "FontList" array becomes FontMapping entries.
 */
package app.background

import com.google.gson.annotations.SerializedName

data class FontMappingList(
    @SerializedName("FontList") var FontList: List<FontMapping>
)
