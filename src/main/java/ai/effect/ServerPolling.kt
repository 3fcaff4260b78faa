/*
 * Gson maps the server's polling hints into this class: a delay, in seconds per delaySeconds, and
 * a frequency value. Equality and hashing both cover the two fields.
 */
package ai.effect

import com.google.gson.annotations.SerializedName

class ServerPolling(@SerializedName("delay") val delay: Float = 0.0f, @SerializedName(
    "freq"
) val freq: Float = 0.0f) {

    /** The delay the server asks for before the first poll, in seconds. */
    fun delaySeconds(): Float = delay

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServerPolling) return false
        // compareTo uses the total float order, so NaN equals NaN and 0.0f differs from -0.0f,
        // staying consistent with Float.hashCode below.
        if (delay.compareTo(other.delay) != 0) return false
        if (freq.compareTo(other.freq) != 0) return false
        return true
    }

    override fun hashCode(): Int {
        var result = delay.hashCode()
        result = 31 * result + freq.hashCode()
        return result
    }

    override fun toString(): String {
        return "MyEditServerPolling(delay=$delay, freq=$freq)"
    }
}
