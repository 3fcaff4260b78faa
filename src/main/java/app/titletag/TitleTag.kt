/*
 * Maps one XML title element to an object using Simple XML. Each attribute becomes a nullable
 * property: text, font, color, opacity, size, spacing, style, alignment, backdrop, in/out
 * animation timing, index and edit time. Repeated Shadow and Border children become inline lists.
 * Each annotation sits on both the constructor parameter and the field, so the same name is used
 * whether the object is built through the constructor or read through its fields. The font is kept
 * raw in _font: fontName, isFontReference and setFont all read or write that one value.
 */
package app.titletag

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList

/**
 * String, Font, Italic and Bold lack required=false, so Simple XML treats them as required. The
 * other attributes may be absent and then stay at their Kotlin defaults. When empty=false, a
 * shadow or border list is only written when it holds entries.
 */
data class TitleTag(
        @param:Attribute(name="String")
        @field:Attribute(name="String")
        @JvmField var string: String? = null,

        @param:Attribute(name="Font")
        @field:Attribute(name="Font")
        private var _font: String? = null,

        @param:Attribute(name="Color", required=false)
        @field:Attribute(name="Color", required=false)
        @JvmField var color: String? = DEFAULT_COLOR,

        @param:Attribute(name="Opacity", required=false)
        @field:Attribute(name="Opacity", required=false)
        @JvmField var opacity: Int? = null,

        @param:Attribute(name="Size", required=false)
        @field:Attribute(name="Size", required=false)
        @JvmField var size: Float? = null,

        @param:Attribute(name="LineSpace", required=false)
        @field:Attribute(name="LineSpace", required=false)
        @JvmField var lineSpace: Float? = null,

        @param:Attribute(name="TextSpace", required=false)
        @field:Attribute(name="TextSpace", required=false)
        @JvmField var textSpace: Float? = null,

        @param:Attribute(name="Italic")
        @field:Attribute(name="Italic")
        @JvmField var italic: Boolean? = null,

        @param:Attribute(name="Bold")
        @field:Attribute(name="Bold")
        @JvmField var bold: Boolean? = null,

        @param:Attribute(name="Align", required=false)
        @field:Attribute(name="Align", required=false)
        @JvmField var align: String? = null,

        @param:Attribute(name="Backdrop", required=false)
        @field:Attribute(name="Backdrop", required=false)
        @JvmField var colorBackdrop: String? = null,

        @param:Attribute(name="InAnimation", required=false)
        @field:Attribute(name="InAnimation", required=false)
        @JvmField var inAnimation: String? = null,

        @param:Attribute(name="InAnimStart", required=false)
        @field:Attribute(name="InAnimStart", required=false)
        @JvmField var inAnimStart: Long? = null,

        @param:Attribute(name="InAnimDuration", required=false)
        @field:Attribute(name="InAnimDuration", required=false)
        @JvmField var inAnimDuration: Long? = null,

        @param:Attribute(name="OutAnimation", required=false)
        @field:Attribute(name="OutAnimation", required=false)
        @JvmField var outAnimation: String? = null,

        @param:Attribute(name="OutAnimStart", required=false)
        @field:Attribute(name="OutAnimStart", required=false)
        @JvmField var outAnimStart: Long? = null,

        @param:Attribute(name="OutAnimDuration", required=false)
        @field:Attribute(name="OutAnimDuration", required=false)
        @JvmField var outAnimDuration: Long? = null,

        @param:Attribute(name="Idx", required=false)
        @field:Attribute(name="Idx", required=false)
        @JvmField var idx: Int? = null,

        @param:Attribute(name="EditTime", required=false)
        @field:Attribute(name="EditTime", required=false)
        @JvmField var editTime: Long? = null,

        @param:ElementList(empty=false, required=false, inline=true, entry="Shadow", type= Shadow::class)
        @field:ElementList(empty=false, required=false, inline=true, entry="Shadow", type= Shadow::class)
        var shadows: List<Shadow>? = null,

        @param:ElementList(empty=false, required=false, inline=true, entry="Border", type= Border::class)
        @field:ElementList(empty=false, required=false, inline=true, entry="Border", type= Border::class)
        var borders: List<Border>? = null
) {
        // Font name without the leading "@" reference marker
        val fontName: String?
                get() = if (isFontReference) {
                        // Computed on each read, so it follows the latest setFont call.
                        // For "@Arial" it yields "Arial".
                        _font?.substring(1)
                } else {
                        // When the font is not a reference, the stored value is returned
                        // unchanged, and it is null when no font was set.
                        _font
                }

        // False for a null font. For example, "@Arial" gives true, while "Arial" and null give
        // false.
        val isFontReference: Boolean
                get() = _font?.startsWith("@") == true

        // Replaces the raw value as given. Passing "@Title" makes it a reference again, so
        // fontName then reads "Title".
        fun setFont(fontName: String) {
                _font = fontName
        }

        // A title with an Align attribute is placed by its alignment: the parsers set its
        // transform at the edit time from the laid-out text.
        fun useAlignment(): Boolean = align != null

        // DEFAULT_COLOR is the color used when a TitleTag is created without a color argument. It
        // is written in the same comma-separated form the Color attribute holds.
        companion object {
                const val DEFAULT_COLOR = "0, 0, 0"
        }
}
