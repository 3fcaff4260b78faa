/*
 * Gson serializes these request fields under the given keys, so versionType goes out as
 * versiontype and clSid as cl_sid.
 */
package app.mylibrary

import com.google.gson.annotations.SerializedName

data class MyLibrarySignCookieRequest(
    @SerializedName("product")
    val product: String,

    @SerializedName("version")
    val version: String,

    @SerializedName("versiontype")
    val versionType: String,

    @SerializedName("platform")
    val platform: String,

    @SerializedName("cl_sid")
    val clSid: String
)
