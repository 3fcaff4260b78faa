/*
 * Gson-mapped, Serializable pair of a language and the name given in it.
 */
package ai.style

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Locale(
    @SerializedName("language")
    val language: String,
    @SerializedName("name")
    val name: String
) : Serializable
