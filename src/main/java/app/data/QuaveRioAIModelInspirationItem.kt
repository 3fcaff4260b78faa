/*
 * Holds one inspiration entry's preset values: its model, default mode, duration, aspect ratio and
 * sound state, its style text and its image paths. Equality, hashing and the text form each cover
 * all fourteen constructor properties in the same order. Two instances with identical fields
 * therefore compare equal and hash alike.
 */
package app.data

/**
 * Every property except the two flags must be passed and is non-null; isCustomEntry and isSelected
 * default to false.
 */
class QuaveRioAIModelInspirationItem(
    val guid: String,
    val name: String,
    val aiModel: String,
    val defaultMode: String,
    val defaultDuration: String,
    val defaultAspectRatio: String,
    val defaultSoundState: String,
    val styleDescribe: String,
    val styleDescribeENG: String,
    val thumbnail: String,
    val animatedThumbnail: String,
    val sourceImage: String,
    val isCustomEntry: Boolean = false,
    val isSelected: Boolean = false
) {
    /**
     * Checks properties in declaration order and returns false at the first mismatch. Because
     * isSelected is compared too, a selected copy of an entry is not equal to its unselected copy.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QuaveRioAIModelInspirationItem) return false

        if (guid != other.guid) return false
        if (name != other.name) return false
        if (aiModel != other.aiModel) return false
        if (defaultMode != other.defaultMode) return false
        if (defaultDuration != other.defaultDuration) return false
        if (defaultAspectRatio != other.defaultAspectRatio) return false
        if (defaultSoundState != other.defaultSoundState) return false
        if (styleDescribe != other.styleDescribe) return false
        if (styleDescribeENG != other.styleDescribeENG) return false
        if (thumbnail != other.thumbnail) return false
        if (animatedThumbnail != other.animatedThumbnail) return false
        if (sourceImage != other.sourceImage) return false
        if (isCustomEntry != other.isCustomEntry) return false
        if (isSelected != other.isSelected) return false

        return true
    }

    /**
     * Starts from guid's hash and folds in each later property as 31 * result + hash. Any property
     * added to equals must be added here as well, or equal objects could hash differently.
     */
    override fun hashCode(): Int {
        var result = guid.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + aiModel.hashCode()
        result = 31 * result + defaultMode.hashCode()
        result = 31 * result + defaultDuration.hashCode()
        result = 31 * result + defaultAspectRatio.hashCode()
        result = 31 * result + defaultSoundState.hashCode()
        result = 31 * result + styleDescribe.hashCode()
        result = 31 * result + styleDescribeENG.hashCode()
        result = 31 * result + thumbnail.hashCode()
        result = 31 * result + animatedThumbnail.hashCode()
        result = 31 * result + sourceImage.hashCode()
        result = 31 * result + isCustomEntry.hashCode()
        result = 31 * result + isSelected.hashCode()
        return result
    }

    /**
     * Prints every field in full, including the long style texts and all three image paths.
     */
    override fun toString(): String {
        return "QuaveRioAIModelInspirationItem(guid=$guid, name=$name, aiModel=$aiModel, defaultMode=$defaultMode, defaultDuration=$defaultDuration, defaultAspectRatio=$defaultAspectRatio, defaultSoundState=$defaultSoundState, styleDescribe=$styleDescribe, styleDescribeENG=$styleDescribeENG, thumbnail=$thumbnail, animatedThumbnail=$animatedThumbnail, sourceImage=$sourceImage, isCustomEntry=$isCustomEntry, isSelected=$isSelected)"
    }
}
