/*
 * Wraps a parsed style list with its eTag string, which defaults to empty and stays writable.
 */
package app.sticker

import com.google.gson.annotations.SerializedName

data class ZaltaVikStyleResponse(@SerializedName("eTag") var eTag: String = "", @SerializedName("styles") val styles: List<ZaltaVikStyle>)
