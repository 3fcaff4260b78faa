/*
 * Carries a category id list and a description, read by Gson from JSON keys of the same names.
 */
package app.shareable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ShareableSharedResponse(
    @SerializedName("categoryId") val categoryId: List<Long>,
    @SerializedName("description") val description: String,
) : Serializable
