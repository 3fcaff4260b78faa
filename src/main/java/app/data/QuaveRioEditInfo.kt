/*
 * Wraps an image Uri and a source file path so they can be passed as a Parcelable. writeToParcel
 * writes the Uri and then the path, and EditInfoCreator reads them back in that same order.
 * Reordering either side breaks the round trip.
 */
package app.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class QuaveRioEditInfo(val imageUri: Uri, val sourceFilePath: String) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QuaveRioEditInfo> = EditInfoCreator()
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QuaveRioEditInfo) return false

        if (imageUri != other.imageUri) return false
        if (sourceFilePath != other.sourceFilePath) return false

        return true
    }

    override fun hashCode(): Int {
        var result = imageUri.hashCode()
        result = 31 * result + sourceFilePath.hashCode()
        return result
    }

    override fun toString(): String {
        return "QuaveRioEditInfo(imageUri=$imageUri, sourceFilePath=$sourceFilePath)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(imageUri, flags)
        dest.writeString(sourceFilePath)
    }
}

/**
 * createFromParcel loads the Uri with QuaveRioEditInfo's class loader. Its !! operators throw if
 * either value reads back as null.
 */
private class EditInfoCreator : Parcelable.Creator<QuaveRioEditInfo> {
    override fun createFromParcel(parcel: Parcel): QuaveRioEditInfo = QuaveRioEditInfo(
        parcel.readParcelable<Uri>(QuaveRioEditInfo::class.java.classLoader)!!,
        parcel.readString()!!
    )

    override fun newArray(size: Int): Array<QuaveRioEditInfo?> = arrayOfNulls(size)
}
