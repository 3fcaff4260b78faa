/*
 * One result-list row; isHeader flags heading rows, while filepath and isSensitiveContent stay
 * mutable for later updates.
 */
package ai.style

import com.google.gson.annotations.SerializedName

data class AIImageResultData(
    @SerializedName("isHeader") val isHeader: Boolean,
    @SerializedName("prompt") val prompt: String = "",
    @SerializedName("filepath") var filepath: String = "",
    @SerializedName("isSensitiveContent") var isSensitiveContent: Boolean = false
)
