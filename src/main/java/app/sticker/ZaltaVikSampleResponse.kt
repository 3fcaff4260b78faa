/*
 * Wraps a parsed sample list with its eTag string, which defaults to empty and stays writable.
 */
package app.sticker

import com.google.gson.annotations.SerializedName

data class ZaltaVikSampleResponse(@SerializedName("eTag") var eTag: String = "", @SerializedName("samples") val samples: List<ZaltaVikSample>)
