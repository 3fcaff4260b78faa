/*
 * Describes one library project and moves it between Android components as a Parcelable.
 * writeToParcel writes the fields in constructor order, and ProjectItemCreator reads them back in
 * that same order. CREATOR is where Android finds that creator. The helper methods build a display
 * name and a thumbnail path from the stored fields.
 */
package app.mylibrary

import android.os.Parcel
import android.os.Parcelable
import com.torletro.videoaddesigner.App

data class MyLibraryProjectItem(
    val resourceUuid: String,
    val isImage: Boolean,
    val projectName: String,
    val duration: Int?,
    val aspectRatio: String,
    val fileSize: Long,
    val platform: String,
    val buildNumber: String,
    val version: String,
    val createdTime: Long,
    val type: String,
    val featureType: String,
    var status: String,
    val localProjectFolderPath: String? = null,
    var sourcePath: String = "",
    val oldProjectResourceUuid: String = "",
) : Parcelable {
    /**
     * Cuts at the first dot, not the last, so "clip.v2.mp4" gives "clip". A name with no dot is
     * returned whole.
     */
    fun getBaseName(): String {
        val index = projectName.indexOf('.')
        return if (index != -1)
            projectName.substring(0, index)
        else
            projectName
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The trailing slash on cloudDir and the leading slash on thumbnailName put the uuid in its
     * own folder, e.g. dir/abc/thumbnail.jpg.
     */
    fun getThumbnailPath(): String {
        val cloudDir = "${App.getCloudProjectsDir()}/"
        val thumbnailName = "/thumbnail.jpg"
        return cloudDir + resourceUuid + thumbnailName
    }

    /**
     * The write order must match createFromParcel field by field. Adding, dropping or reordering a
     * field on only one side shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(resourceUuid)
            writeInt(if (isImage) 1 else 0)
            writeString(projectName)
            // Nullable duration is written as a presence flag: 0 alone for null, or 1 followed by
            // the value.
            if (duration == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(duration)
            }
            writeString(aspectRatio)
            writeLong(fileSize)
            writeString(platform)
            writeString(buildNumber)
            writeString(version)
            writeLong(createdTime)
            writeString(type)
            writeString(featureType)
            writeString(status)
            // This is the only string written that may be null, and the reader reads it without
            // !!.
            writeString(localProjectFolderPath)
            writeString(sourcePath)
            writeString(oldProjectResourceUuid)
        }

    }

    class ProjectItemCreator : Parcelable.Creator<MyLibraryProjectItem> {
        /**
         * Each !! throws if a string the constructor requires comes back null.
         */
        override fun createFromParcel(parcel: Parcel) = MyLibraryProjectItem(
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readString()!!,
            when (parcel.readInt()) {
                0 -> {
                    null
                }
                else -> {
                    parcel.readInt()
                }
            },
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString()!!,
        )

        /**
         * Android uses this to build typed arrays when it unparcels a list of items.
         */
        override fun newArray(size: Int) = arrayOfNulls<MyLibraryProjectItem?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MyLibraryProjectItem> = ProjectItemCreator()
    }
}
