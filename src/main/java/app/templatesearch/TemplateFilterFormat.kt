package app.templatesearch

import java.util.EnumSet

/**
 * A selectable template filter format.
 * @property templateFormat The media types support to the template format.
 * @property aspectRatio The template format aspect ratio.
 * @property logName The name used for logging.
 * @property guid The content global unique identifier.
 * @property icon The format icon.
 */
data class TemplateFilterFormat(
    override val name: String,
    override var selected: Boolean,
    override var enabled: Boolean,
    val templateFormat: EnumSet<SelectionMediaType> = EnumSet.noneOf(SelectionMediaType::class.java),
    val aspectRatio: String = "1:1",
    val logName: String,
    val guid: String,
    val icon: Int?,
) : TemplateFilterItem() {
    /**
     * The copy shares the same templateFormat EnumSet, so mutating the set on one item changes it
     * on the copy too.
     */
    override fun copyItem(): TemplateFilterFormat =
        TemplateFilterFormat(name, selected, enabled, templateFormat, aspectRatio, logName, guid, icon)
}
