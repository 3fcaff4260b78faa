/*
 * Wraps the styles sent under the "styles" JSON key and prints them through each style's toString.
 */
package ai.effect

import com.google.gson.annotations.SerializedName

data class EditServerStyles(
    @SerializedName("styles")
    val styles: MutableList<EditServerStyle> = mutableListOf(),
) {
    override fun toString(): String {
        return "MyEditServerStyles(styles=$styles)"
    }
}
