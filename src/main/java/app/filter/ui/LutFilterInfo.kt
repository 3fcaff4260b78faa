/*
 * This describes a LUT filter from the server listing: download URL, thumbnail, categories, file
 * size, name and guid. Gson maps it from JSON, and it is Serializable. customLutPath is marked
 * @Transient, which makes it a JVM transient field, so it is left out of both Gson mapping and
 * Java serialization and holds only local state. equals, hashCode and toString cover all seven
 * fields, customLutPath included.
 */
package app.filter.ui

import com.torletro.videoaddesigner.templatexml.network.FontContentList
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LutFilterInfo(
    @SerializedName("downloadUrl")
    var downloadUrl: String = "",
    @SerializedName("thumbnail")
    var thumbnailUrl: String = "",
    @SerializedName("categories")
    var categories: List<FontContentList.TemplateContentTag>? = null,
    @SerializedName("downloadFileSize")
    var downloadFileSize: Long = 0,
    @SerializedName("name")
    var name: String = "",
    @SerializedName("guid")
    var guid: String = "",
    @Transient
    var customLutPath: String = "" //lut for customization
) : Serializable {
    /**
     * customLutPath takes part, so two entries built from the same JSON stop being equal once one
     * of them is given a local path.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LutFilterInfo) return false
        if (downloadUrl != other.downloadUrl) return false
        if (thumbnailUrl != other.thumbnailUrl) return false
        // List equality is element-wise and order-sensitive, and a null list equals only another
        // null list.
        if (categories != other.categories) return false
        if (downloadFileSize != other.downloadFileSize) return false
        if (name != other.name) return false
        if (guid != other.guid) return false
        if (customLutPath != other.customLutPath) return false
        return true
    }

    override fun hashCode(): Int {
        var result = downloadUrl.hashCode()
        result = 31 * result + thumbnailUrl.hashCode()
        // Null categories add 0 to the hash.
        result = 31 * result + (categories?.hashCode() ?: 0)
        result = 31 * result + downloadFileSize.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + guid.hashCode()
        result = 31 * result + customLutPath.hashCode()
        return result
    }

    override fun toString(): String {
        return "LUTFilterInfo(downloadUrl=$downloadUrl, thumbnailUrl=$thumbnailUrl, categories=$categories, downloadFileSize=$downloadFileSize, name=$name, guid=$guid, customLutPath=$customLutPath)"
    }


}
