/*
 * Carries the settings for one image-generation request as a plain value object: image type,
 * product, keyword, language, several optional color and background style choices, and a ratio.
 * Only productBgStyleId can be reassigned after construction. Because equals and hashCode both
 * read every property, reassigning it changes the object's hash and equality.
 */
package eltetia.model

class DesignerGenerateInfo(
    val imageType: String = "",
    val product: String = "",
    val keyword: String = "",
    val language: String = "",
    val colorStyle: String? = null,
    val colorStyleSeasonal: String? = null,
    val colorStyleBrandKit: String? = null,
    var productBgStyleId: String? = null,
    val customProductBgStyleBackground: String? = null,
    val customProductBgStyleSurface: String? = null,
    val ratio: String = "",
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DesignerGenerateInfo) return false

        if (imageType != other.imageType) return false
        if (product != other.product) return false
        if (keyword != other.keyword) return false
        if (language != other.language) return false
        if (colorStyle != other.colorStyle) return false
        if (colorStyleSeasonal != other.colorStyleSeasonal) return false
        if (colorStyleBrandKit != other.colorStyleBrandKit) return false
        if (productBgStyleId != other.productBgStyleId) return false
        if (customProductBgStyleBackground != other.customProductBgStyleBackground) return false
        if (customProductBgStyleSurface != other.customProductBgStyleSurface) return false
        if (ratio != other.ratio) return false

        return true
    }

    /**
     * A default-built instance hashes to 0, because every empty string hashes to 0 and every null
     * contributes 0, so each 31 * 0 + 0 step stays 0. Since "" and null both add 0, colorStyle =
     * "" and colorStyle = null give the same hash, yet equals still tells them apart.
     */
    override fun hashCode(): Int {
        var result = imageType.hashCode()
        result = 31 * result + product.hashCode()
        result = 31 * result + keyword.hashCode()
        result = 31 * result + language.hashCode()
        result = 31 * result + (colorStyle?.hashCode() ?: 0)
        result = 31 * result + (colorStyleSeasonal?.hashCode() ?: 0)
        result = 31 * result + (colorStyleBrandKit?.hashCode() ?: 0)
        result = 31 * result + (productBgStyleId?.hashCode() ?: 0)
        result = 31 * result + (customProductBgStyleBackground?.hashCode() ?: 0)
        result = 31 * result + (customProductBgStyleSurface?.hashCode() ?: 0)
        result = 31 * result + ratio.hashCode()
        return result
    }

    override fun toString(): String {
        return "ElteTiaGenerateInfo(imageType=$imageType, product=$product, keyword=$keyword, language=$language, " +
                "colorStyle=$colorStyle, colorStyleSeasonal=$colorStyleSeasonal, colorStyleBrandKit=$colorStyleBrandKit, " +
                "productBgStyleId=$productBgStyleId, customProductBgStyleBackground=$customProductBgStyleBackground, " +
                "customProductBgStyleSurface=$customProductBgStyleSurface, ratio=$ratio)"
    }
}
