/*
 * Gson-mapped category record, nested in each style content item. Each property is bound to the
 * JSON key named in its annotation, and Serializable lets instances be passed whole.
 */
package app.zalrito

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StyleCategory(
    @SerializedName("id") val id: String,
    @SerializedName("guid") val guid: String,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String,
    @SerializedName("templateCount") val templateCount: Long,
    @SerializedName("parentId") val parentId: Long,
    @SerializedName("order") val order: Long,
    @SerializedName("filterCondition") val filterCondition: List<String>
) : Serializable {

    /**
     * Prints all eight properties under the label AIImageStyleCategory.
     */
    override fun toString(): String {
        return "AIImageStyleCategory(id=$id, guid=$guid, name=$name, description=$description, templateCount=$templateCount, parentId=$parentId, order=$order, filterCondition=$filterCondition)"
    }

}
