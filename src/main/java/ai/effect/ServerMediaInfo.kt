/*
 * Gson maps a server media id and optional URL into this class, and two instances are equal and
 * hash alike only when both fields match.
 */
package ai.effect

import com.google.gson.annotations.SerializedName

class ServerMediaInfo(
    @SerializedName("id") var id: Int = 0, @SerializedName(
        "url"
    ) var url: String? = null
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServerMediaInfo) return false
        if (id != other.id) return false
        if (url != other.url) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // A null url adds 0, so entries with the same id and no url share a hash.
        result = 31 * result + (url?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MyEditServerMediaInfo(id=$id, url=$url)"
    }
}
