/*
 * One result entry: a header flag, a prompt, a file path and a sensitive-content flag, where the
 * path and flag stay writable after parsing.
 */
package app.sticker

import com.google.gson.annotations.SerializedName

data class ZaltaVikResultData(@SerializedName("isHeader") val isHeader: Boolean, @SerializedName("prompt") val prompt: String = "", @SerializedName("filepath") var filepath: String = "", @SerializedName("isSensitiveContent") var isSensitiveContent: Boolean = false)
