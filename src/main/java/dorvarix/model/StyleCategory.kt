/*
 * Describes a style category by numeric id, guid, name and sort order, with value equality over
 * all four fields, so two instances with the same values match in sets and maps.
 */
package dorvarix.model

class StyleCategory(
    val categoryId: Int,
    val guid: String,
    val name: String,
    val order: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StyleCategory) return false
        if (categoryId != other.categoryId) return false
        if (guid != other.guid) return false
        if (name != other.name) return false
        if (order != other.order) return false
        return true
    }

    /**
     * Folds the fields in equals order with multiplier 31, so equal categories always hash alike.
     */
    override fun hashCode(): Int {
        var result = categoryId.hashCode()
        result = 31 * result + guid.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + order.hashCode()
        return result
    }

    override fun toString(): String {
        return "DorvaRixStyleCategory(id=$categoryId, guid=$guid, name=$name, order=$order)"
    }
}
