/*
 * Gson maps four metadata keys onto strings. Because every parameter has a default, Kotlin emits a
 * no-arg constructor that Gson can use.
 */
package app.mylibrary

import com.google.gson.annotations.SerializedName

data class MyLibraryProjectItemMetaData(
    @SerializedName("apPlatform")
    val apPlatform: String = "",

    @SerializedName("apBuildNumber")
    val apBuildNumber: String = "",

    @SerializedName("dataVersion")
    val dataVersion: String = "",

    @SerializedName("featureType")
    val featureType: String = ""
)
