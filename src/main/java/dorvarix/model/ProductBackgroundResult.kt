/*
 * Holds the outcome of a product background edit and lets it travel through an Android Parcel. It
 * carries the source and cutout file paths, the cutout's translation, scale and rotation, a
 * dimension ratio, a style id, the user's prompt and keyword prompts, and an optional
 * ServerQueryFile. writeToParcel writes the fields in a fixed order and createFromParcel reads
 * them back in that same order, so any field added or moved must change in both places together.
 * Equality and hashing cover every field.
 */
package dorvarix.model

import ai.effect.ServerQueryFile
import android.os.Parcel
import android.os.Parcelable

/**
 * serverQueryFile is the only mutable property, and it is part of equals and hashCode, so changing
 * it after the object is stored in a hash-based set or map key breaks lookup.
 */
class ProductBackgroundResult(
    val sourceFilePath: String,
    val cutoutFilePath: String,
    val translateX: Float,
    val translateY: Float,
    val scaleX: Float,
    val scaleY: Float,
    val rotation: Float,
    val dimensionRatio: String,
    val styleId: String,
    val userPrompt:String,
    val keywordsPrompt:List<String>,
    var serverQueryFile: ServerQueryFile? = null
) : Parcelable {
    /**
     * Returns 0, so no special content flags are reported for this object.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductBackgroundResult) return false
        if (sourceFilePath != other.sourceFilePath) return false
        if (cutoutFilePath != other.cutoutFilePath) return false
        // Floats are compared with compareTo rather than ==, which gives a total order: NaN
        // matches NaN and 0.0f differs from -0.0f, consistent with Float.hashCode below.
        if (translateX.compareTo(other.translateX) != 0) return false
        if (translateY.compareTo(other.translateY) != 0) return false
        if (scaleX.compareTo(other.scaleX) != 0) return false
        if (scaleY.compareTo(other.scaleY) != 0) return false
        if (rotation.compareTo(other.rotation) != 0) return false
        if (dimensionRatio != other.dimensionRatio) return false
        if (styleId != other.styleId) return false
        if (userPrompt != other.userPrompt) return false
        if (keywordsPrompt != other.keywordsPrompt) return false
        if (serverQueryFile != other.serverQueryFile) return false
        return true
    }

    /**
     * Folds the fields in the same order as equals with multiplier 31, so equal results always
     * hash alike; a null serverQueryFile contributes 0.
     */
    override fun hashCode(): Int {
        var result = sourceFilePath.hashCode()
        result = 31 * result + cutoutFilePath.hashCode()
        result = 31 * result + translateX.hashCode()
        result = 31 * result + translateY.hashCode()
        result = 31 * result + scaleX.hashCode()
        result = 31 * result + scaleY.hashCode()
        result = 31 * result + rotation.hashCode()
        result = 31 * result + dimensionRatio.hashCode()
        result = 31 * result + styleId.hashCode()
        result = 31 * result + userPrompt.hashCode()
        result = 31 * result + keywordsPrompt.hashCode()
        result = 31 * result + (serverQueryFile?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DorvaRixResult(sourceFilePath=$sourceFilePath, cutoutFilePath=$cutoutFilePath, translateX=$translateX, translateY=$translateY, scaleX=$scaleX, scaleY=$scaleY, rotation=$rotation, dimensionRatio=$dimensionRatio, styleId=$styleId, userPrompt=$userPrompt, keywordsPrompt=$keywordsPrompt, serverQueryFile=$serverQueryFile)"
    }

    /**
     * The write order here is the read order in createFromParcel; swapping any two writes makes
     * the reader assign bytes to the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sourceFilePath)
        dest.writeString(cutoutFilePath)
        dest.writeFloat(translateX)
        dest.writeFloat(translateY)
        dest.writeFloat(scaleX)
        dest.writeFloat(scaleY)
        dest.writeFloat(rotation)
        dest.writeString(dimensionRatio)
        dest.writeString(styleId)
        dest.writeString(userPrompt)
        dest.writeStringList(keywordsPrompt)
        // A presence flag precedes the optional object: 0 means null and nothing follows, 1 means
        // the ServerQueryFile's own fields come next.
        serverQueryFile.also {
            if (it==null){
                dest.writeInt(0)
            }else{
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<ProductBackgroundResult> {
        override fun createFromParcel(parcel: Parcel): ProductBackgroundResult {
            // The !! assertions hold for parcels made by writeToParcel, which only writes non-null
            // strings and lists; a parcel with a null in those slots throws here.
            return ProductBackgroundResult(
                sourceFilePath = parcel.readString()!!,
                cutoutFilePath = parcel.readString()!!,
                translateX = parcel.readFloat(),
                translateY = parcel.readFloat(),
                scaleX = parcel.readFloat(),
                scaleY = parcel.readFloat(),
                rotation = parcel.readFloat(),
                dimensionRatio = parcel.readString()!!,
                styleId = parcel.readString()!!,
                userPrompt = parcel.readString()!!,
                keywordsPrompt = parcel.createStringArrayList()!!,
                serverQueryFile =if (parcel.readInt()==0){
                    null
                }else{
                    // Reads the nested object from the current position, which is just after the
                    // presence flag, so it must stay the last read.
                    val filePath = ServerQueryFile.CREATOR.createFromParcel(parcel)
                    filePath
                }
            )
        }

        /**
         * Used by the platform to build typed arrays; every slot starts as null.
         */
        override fun newArray(size: Int): Array<ProductBackgroundResult?> {
            return arrayOfNulls(size)
        }
    }

}
