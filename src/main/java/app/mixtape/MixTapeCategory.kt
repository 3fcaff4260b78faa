/*
 * Gson maps each JSON key named in @SerializedName onto these constructor properties;
 * filterCondition is List<Any>, so its elements arrive untyped, for example numbers as Double.
 */
package app.mixtape

import com.google.gson.annotations.SerializedName

data class MixTapeCategory(
    @SerializedName("description")
    val description: String,
    @SerializedName("filterCondition")
    val filterCondition: List<Any>,
    @SerializedName("guid")
    val guid: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("order")
    val order: Int,
    @SerializedName("parentId")
    val parentId: Int,
    @SerializedName("templateCount")
    val templateCount: Int
)
