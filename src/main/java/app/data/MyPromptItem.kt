/*
 * One saved prompt entry; each property maps to a same-named JSON field and defaults to an empty
 * string.
 */
package app.data

import com.google.gson.annotations.SerializedName

data class MyPromptItem(
    @SerializedName("guid") val guid: String = "",
    @SerializedName("prompt") var prompt: String = "",
    @SerializedName("displayName") var displayName: String = "",
    @SerializedName("createDate") val createDate: String = "",
    @SerializedName("thumbnail") val thumbnail: String = ""
)
