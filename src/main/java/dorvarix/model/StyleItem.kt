/*
 * Describes one style entry by guid and category id, with a display name and thumbnail that
 * default to empty strings when omitted. Equality and hashing cover all four fields, so items
 * sharing a guid but differing in category id, name or thumbnail are treated as distinct.
 */
package dorvarix.model

class StyleItem(
    val guid: String,
    val categoryId: Int,
    val displayName: String = "",
    val thumbnail: String = ""
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StyleItem) return false
        if (guid != other.guid) return false
        if (categoryId != other.categoryId) return false
        if (displayName != other.displayName) return false
        if (thumbnail != other.thumbnail) return false
        return true
    }

    /**
     * Same field order and multiplier 31 as the other models, keeping hashCode consistent with
     * equals.
     */
    override fun hashCode(): Int {
        var result = guid.hashCode()
        result = 31 * result + categoryId.hashCode()
        result = 31 * result + displayName.hashCode()
        result = 31 * result + thumbnail.hashCode()
        return result
    }

    override fun toString(): String {
        return "DorvaRixStyleItem(guid=$guid, categoryId=$categoryId, displayName=$displayName, thumbnail=$thumbnail)"
    }
}
