package app.templatesearch

/**
 * One selectable entry of the template filter: a format or a category.
 * @property name The name shown for the entry.
 * @property selected Whether the entry is selected.
 * @property enabled Whether the entry can be selected.
 */
abstract class TemplateFilterItem {
    abstract val name: String
    abstract var selected: Boolean
    abstract var enabled: Boolean

    /** A new instance with the same values, so selection can change on the copy alone. */
    abstract fun copyItem(): TemplateFilterItem
}
