/*
 * Holds delay and frequency numbers from JSON; any missing key leaves its value at zero.
 */
package app.sticker

import com.google.gson.annotations.SerializedName

data class Polling(@SerializedName("delay") val delay: Int = 0, @SerializedName("freq") val freq: Int = 0)
