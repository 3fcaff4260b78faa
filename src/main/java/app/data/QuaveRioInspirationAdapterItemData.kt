/*
 * Holds one inspiration entry as shown in a list. It adds a database ID, an MD5 string for each of
 * the three image paths, and a description to the preset fields. Equality, hashing and the text
 * form cover all eighteen properties in declaration order.
 */
package app.data

/**
 * All properties except isSelected must be passed. isSelected defaults to false.
 */
class QuaveRioInspirationAdapterItemData(
    val dbUniqueID: Int,
    val guid: String,
    val name: String,
    val aiModel: String,
    val thumbnail: String,
    val thumbnailMD5: String,
    val animatedThumbnail: String,
    val animatedThumbnailMD5: String,
    val sourceImage: String,
    val sourceImageMD5: String,
    val defaultMode: String,
    val defaultAspectRatio: String,
    val defaultSoundState: String,
    val defaultDuration: String,
    val styleDescribe: String,
    val styleDescribeENG: String,
    val description: String,
    val isSelected: Boolean = false
) {
    /**
     * Two items with the same guid and content but different dbUniqueID values are not equal.
     * Likewise, items that differ only in isSelected or in any MD5 string are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QuaveRioInspirationAdapterItemData) return false

        if (dbUniqueID != other.dbUniqueID) return false
        if (guid != other.guid) return false
        if (name != other.name) return false
        if (aiModel != other.aiModel) return false
        if (thumbnail != other.thumbnail) return false
        if (thumbnailMD5 != other.thumbnailMD5) return false
        if (animatedThumbnail != other.animatedThumbnail) return false
        if (animatedThumbnailMD5 != other.animatedThumbnailMD5) return false
        if (sourceImage != other.sourceImage) return false
        if (sourceImageMD5 != other.sourceImageMD5) return false
        if (defaultMode != other.defaultMode) return false
        if (defaultAspectRatio != other.defaultAspectRatio) return false
        if (defaultSoundState != other.defaultSoundState) return false
        if (defaultDuration != other.defaultDuration) return false
        if (styleDescribe != other.styleDescribe) return false
        if (styleDescribeENG != other.styleDescribeENG) return false
        if (description != other.description) return false
        if (isSelected != other.isSelected) return false

        return true
    }

    /**
     * Seeds the hash with dbUniqueID itself, an Int, and then folds in each later property as 31 *
     * result + hash. Keep this method and equals covering the same properties.
     */
    override fun hashCode(): Int {
        var result = dbUniqueID
        result = 31 * result + guid.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + aiModel.hashCode()
        result = 31 * result + thumbnail.hashCode()
        result = 31 * result + thumbnailMD5.hashCode()
        result = 31 * result + animatedThumbnail.hashCode()
        result = 31 * result + animatedThumbnailMD5.hashCode()
        result = 31 * result + sourceImage.hashCode()
        result = 31 * result + sourceImageMD5.hashCode()
        result = 31 * result + defaultMode.hashCode()
        result = 31 * result + defaultAspectRatio.hashCode()
        result = 31 * result + defaultSoundState.hashCode()
        result = 31 * result + defaultDuration.hashCode()
        result = 31 * result + styleDescribe.hashCode()
        result = 31 * result + styleDescribeENG.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + isSelected.hashCode()
        return result
    }

    /**
     * Prints every field in full, including all six image path and MD5 strings and the
     * description.
     */
    override fun toString(): String {
        return "QuaveRioInspirationAdapterItemData(dbUniqueID=$dbUniqueID, guid=$guid, name=$name, aiModel=$aiModel, thumbnail=$thumbnail, thumbnailMD5=$thumbnailMD5, animatedThumbnail=$animatedThumbnail, animatedThumbnailMD5=$animatedThumbnailMD5, sourceImage=$sourceImage, sourceImageMD5=$sourceImageMD5, defaultMode=$defaultMode, defaultAspectRatio=$defaultAspectRatio, defaultSoundState=$defaultSoundState, defaultDuration=$defaultDuration, styleDescribe=$styleDescribe, styleDescribeENG=$styleDescribeENG, description=$description, isSelected=$isSelected)"
    }
}
