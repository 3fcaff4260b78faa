package app.mylibrary

import com.google.gson.annotations.SerializedName

/** Storage usage of the member's cloud library, in bytes. */
data class ProgressSnapshot(
    @SerializedName("used") val used: Long = 0L,
    @SerializedName("total") val total: Long = 0L
)
