/*
 * Wraps suggested items plus lastPublished, whose Jackson annotation Gson ignores, so Gson maps it
 * by field name.
 */
package app.shareable

import com.fasterxml.jackson.annotation.JsonProperty
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SuggestedKeywordResponse (
    @SerializedName("item") var item: List<SuggestedItem>? = null,
    @JsonProperty("lastPublished") val lastPublished: Int? = null
) : Serializable
