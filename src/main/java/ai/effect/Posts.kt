/*
 * Holds the query texts the server sends under the "posts" key, exposed in Kotlin as resultTexts.
 */
package ai.effect

import com.google.gson.annotations.SerializedName

data class Posts(
    @SerializedName("posts")
    val resultTexts: MutableList<QueryText> = mutableListOf()
) {
    override fun toString(): String {
        return "Posts(resultTexts=$resultTexts)"
    }
}
