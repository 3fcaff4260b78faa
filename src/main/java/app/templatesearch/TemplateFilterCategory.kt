package app.templatesearch

/**
 * A selectable template filter category.
 * @property id The category id.
 * @property guid The category global unique identifier.
 * @property name The category name.
 * @property parentId The category parent id.
 */
data class TemplateFilterCategory(
    override val name: String,
    override var selected: Boolean,
    override var enabled: Boolean,
    val id: Long = 0,
    val guid: String = "",
    val parentId: Long = 0,
) : TemplateFilterItem() {
    /**
     * Builds a new instance so selected and enabled can change on the copy without touching the
     * original.
     */
    override fun copyItem(): TemplateFilterCategory =
        TemplateFilterCategory(name, selected, enabled, id, guid, parentId)
}
