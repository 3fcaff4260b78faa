/*
 * Gson model holding one storage string, which stays null when the reply omits it.
 */
package ai.effect

import com.google.gson.annotations.SerializedName

data class S3Link(
    @SerializedName("storage")
    val storage: String? = null
) {
    override fun toString(): String {
        return "MyEditServerS3Link(storage=$storage)"
    }
}
