/*
 * Pairs a language code with its display name, both read from JSON.
 */
package app.sticker

import com.google.gson.annotations.SerializedName

data class Locale(@SerializedName("language") val language: String, @SerializedName("name") val name: String)
