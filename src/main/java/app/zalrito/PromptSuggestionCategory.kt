/*
 * Holds one prompt-suggestion category that Gson fills from JSON through the @SerializedName keys.
 * The JSON id arrives as a string, and id parses it with toLong, which throws
 * NumberFormatException for non-numeric text. equals, hashCode and toString all cover the same
 * eight fields, so instances built from identical JSON compare equal and hash alike.
 */
package app.zalrito

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PromptSuggestionCategory(
    @SerializedName("id")
    private val categoryId: String,
    @SerializedName("guid")
    private val guid: String,
    @SerializedName("name")
    private val name: String,
    @SerializedName("description")
    private val description: String,
    @SerializedName("templateCount")
    private val templateCount: Long,
    @SerializedName("parentId")
    private val parentId: Long,
    @SerializedName("order")
    private val order: Long,
    @SerializedName("filterCondition")
    private val filterCondition: List<String>
) : Serializable {
    /** The numeric category id (JSON "id"), which orders the prompt tabs. */
    val id: Long
        get() = categoryId.toLong()

    fun getGuid(): String {
        return guid
    }

    fun getOrder(): Long {
        return order
    }

    /**
     * Lists are compared with List.equals, so filterCondition entries must match in the same
     * order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PromptSuggestionCategory) return false

        if (categoryId != other.categoryId) return false
        if (guid != other.guid) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (templateCount != other.templateCount) return false
        if (parentId != other.parentId) return false
        if (order != other.order) return false
        if (filterCondition != other.filterCondition) return false

        return true
    }

    /**
     * Each field is folded in as result = 31 * result + h; Long fields hash as (v xor (v ushr
     * 32)).toInt(), so order 7 contributes 7.
     */
    override fun hashCode(): Int {
        var result = categoryId.hashCode()
        result = 31 * result + guid.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + templateCount.hashCode()
        result = 31 * result + parentId.hashCode()
        result = 31 * result + order.hashCode()
        result = 31 * result + filterCondition.hashCode()
        return result
    }

    /**
     * Prints the raw categoryId string as id, not the parsed Long.
     */
    override fun toString(): String {
        return "PromptSuggestionCategory(id=$categoryId, guid=$guid, name=$name, description=$description, templateCount=$templateCount, parentId=$parentId, order=$order, filterCondition=$filterCondition)"
    }

    fun getName(): String {
        return name
    }

}
