/*
 * Gson model of an error body: a numeric code and its description.
 */
package app.mylibrary

import com.google.gson.annotations.SerializedName

data class MyLibraryError(
    @SerializedName("code") val code: Int,
    @SerializedName("desc") val desc: String
)
