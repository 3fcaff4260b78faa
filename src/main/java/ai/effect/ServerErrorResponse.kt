/*
 * Gson maps a server error reply's "error" object into this wrapper, and two wrappers are equal
 * exactly when their nested errors are equal.
 */
package ai.effect

import com.google.gson.annotations.SerializedName

internal class ServerErrorResponse(@SerializedName("error") var error: ResponseError = ResponseError()) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServerErrorResponse) return false
        if (error != other.error) return false
        return true
    }

    override fun hashCode(): Int {
        return error.hashCode()
    }

    override fun toString(): String {
        return "MyEditServerErrorResponse(error=$error)"
    }
}
