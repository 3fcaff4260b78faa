/*
 * One locale's keyword list; both fields default to null, giving a no-argument constructor.
 */
package app.shareable

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SuggestedItem(
    @SerializedName("locale") var locale: String? = null,
    @SerializedName("keywords") val keywords: List<String>? = null
) : Serializable
