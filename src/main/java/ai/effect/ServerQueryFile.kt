/*
 * One file from a server query, with media id, name, nsfw flag, size and url, is read from JSON by
 * Gson and can be passed between Android components as a Parcelable. writeToParcel and
 * ServerQueryFileCreator form a pair, so they must write and read the five fields in the same
 * order and with the same types. The CREATOR field is exposed with @JvmField because the platform
 * finds the creator through that static field.
 */
package ai.effect

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ServerQueryFile(
    @SerializedName("mediaId") val mediaId: Int,
    @SerializedName("name") val name: String,
    @SerializedName("nsfw") val nsfw: Boolean,
    @SerializedName("size") val size: Int,
    @SerializedName("url") val url: String
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServerQueryFile) return false
        if (mediaId != other.mediaId) return false
        if (name != other.name) return false
        if (nsfw != other.nsfw) return false
        if (size != other.size) return false
        if (url != other.url) return false
        return true
    }

    override fun hashCode(): Int {
        var result = mediaId
        result = 31 * result + name.hashCode()
        result = 31 * result + nsfw.hashCode()
        // Int fields go into the hash directly without a hashCode call.
        result = 31 * result + size
        result = 31 * result + url.hashCode()
        return result
    }

    override fun toString(): String {
        return "MyEditServerQueryFile(mediaId=$mediaId, name=$name, nsfw=$nsfw, size=$size, url=$url)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(mediaId)
        dest.writeString(name)
        // The boolean is stored as an int, and createFromParcel treats any non-zero value as true.
        dest.writeInt(if (nsfw) 1 else 0)
        dest.writeInt(size)
        dest.writeString(url)
    }

    class ServerQueryFileCreator: Parcelable.Creator<ServerQueryFile> {
        override fun createFromParcel(parcel: Parcel): ServerQueryFile {
            // Arguments are read in the order writeToParcel wrote them. The !! throws if a string
            // field comes back null.
            return ServerQueryFile(parcel.readInt(), parcel.readString()!!, parcel.readInt() != 0, parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ServerQueryFile?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR = ServerQueryFileCreator()
    }
}
