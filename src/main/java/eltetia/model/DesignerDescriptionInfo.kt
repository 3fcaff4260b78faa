/*
 * Holds one product description entry (product text, information, a language, an optional image
 * Uri, a cutout flag and up to three optional files) and carries it between Android components as
 * a Parcelable. writeToParcel flattens the fields in a fixed sequence. DescriptionInfoCreator,
 * reached through the static CREATOR, reads them back in that same sequence to build a new
 * instance.
 */
package eltetia.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.background.RenvaVanCache
import app.zenvino.api.LanguageCode
import java.io.File

/**
 * All fields are mutable, and equals and hashCode read every one. Changing a field while the
 * object sits in a HashSet or is a HashMap key strands that entry. The default language is read
 * from RenvaVanCache each time an instance is built without one.
 */
class DesignerDescriptionInfo(
    var product: String = "",
    var information: String = "",
    var language: LanguageCode = RenvaVanCache.getLocaleLanguage(),
    var imageUri: Uri? = null,
    var isCutout: Boolean = false,
    var originalFile: File? = null,
    var cutoutFile: File? = null,
    var cropCutoutFile: File? = null
) : Parcelable {
    /**
     * Returns 0 because no field writes a file descriptor into the parcel, so the
     * CONTENTS_FILE_DESCRIPTOR bit stays clear.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DesignerDescriptionInfo) return false

        if (product != other.product) return false
        if (information != other.information) return false
        if (language != other.language) return false
        if (imageUri != other.imageUri) return false
        if (isCutout != other.isCutout) return false
        if (originalFile != other.originalFile) return false
        if (cutoutFile != other.cutoutFile) return false
        if (cropCutoutFile != other.cropCutoutFile) return false
        return true
    }

    /**
     * Each step multiplies the running value by 31 and adds the next field's hash, using 0 for a
     * null, and Int overflow wraps without error. Every field that equals compares is folded in,
     * so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = product.hashCode()
        result = 31 * result + information.hashCode()
        result = 31 * result + language.hashCode()
        result = 31 * result + (imageUri?.hashCode() ?: 0)
        result = 31 * result + isCutout.hashCode()
        result = 31 * result + (originalFile?.hashCode() ?: 0)
        result = 31 * result + (cutoutFile?.hashCode() ?: 0)
        result = 31 * result + (cropCutoutFile?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ElteTiaDescriptionInfo(product=$product, information=$information, language=$language, " +
                "imageUri=$imageUri, isCutout=$isCutout, originalFile=$originalFile, cutoutFile=$cutoutFile, " +
                "cropCutoutFile=$cropCutoutFile)"
    }

    /**
     * Write order is the contract: createFromParcel reads the same eight values in the same
     * sequence, so adding, removing or reordering a write here without the matching read shifts
     * every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(product)
        dest.writeString(information)
        dest.writeString(language.name)
        dest.writeParcelable(imageUri, flags)
        // The flag is stored as 1 or 0, and the reader treats any nonzero int as true.
        dest.writeInt(if (isCutout) 1 else 0)
        dest.writeSerializable(originalFile)
        dest.writeSerializable(cutoutFile)
        dest.writeSerializable(cropCutoutFile)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DesignerDescriptionInfo> = DescriptionInfoCreator()
    }

    class DescriptionInfoCreator : Parcelable.Creator<DesignerDescriptionInfo> {
        override fun createFromParcel(parcel: Parcel): DesignerDescriptionInfo {
            return DesignerDescriptionInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                LanguageCode.valueOf(parcel.readString()!!),
                parcel.readParcelable(DesignerDescriptionInfo::class.java.classLoader),
                parcel.readInt() != 0,
                parcel.readSerializable() as File?,
                parcel.readSerializable() as File?,
                parcel.readSerializable() as File?
            )
        }

        override fun newArray(size: Int): Array<DesignerDescriptionInfo?> {
            return arrayOfNulls(size)
        }
    }
}
