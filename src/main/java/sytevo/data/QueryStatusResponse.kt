/*
 * Carries a status string and an untyped list of files, mapped from the JSON keys files and
 * status.
 */
package sytevo.data

import com.google.gson.annotations.SerializedName

data class QueryStatusResponse(
    @SerializedName("files") val files: MutableList<Any> = mutableListOf(),
    @SerializedName("status") val status: String = ""
) {
    override fun toString(): String {
        return "SyteVoQueryStatusResponse(" +
                "files=$files, " +
                "status=$status)"
    }
}
