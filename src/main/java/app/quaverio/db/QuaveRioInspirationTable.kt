/*
 * Defines the SQLite table for inspiration CMS items and turns each item into a row for it.
 * createTableSql and columnNames list the same 34 columns in the same order, and toContentValues
 * fills every column except _id. Missing optional values are written as empty strings or zeros
 * instead of SQL NULL, so readers of the table see these defaults rather than absent values.
 */
package app.quaverio.db

import android.content.ContentValues
import com.torletro.videoaddesigner.quaverio.data.CMS.GQuaveRioInspirationCMSItem

/**
 * The object is named Table but creates a table named QuaveRioInspirationContract; queries
 * must use that SQL name.
 */
object QuaveRioInspirationTable {

    /**
     * Keep this array aligned with createTableSql, since it is the projection list for the same 34
     * columns.
     */
    val columnNames = arrayOf(
        "_id", "guid", "name", "type", "usefor", "usageType", "aiModel", "thumbnail", "thumbnailMD5",
        "thumbnailFileSize", "animatedThumbnail", "animatedThumbnailMD5", "animatedThumbnailFileSize",
        "sourceImage", "sourceImageMD5", "sourceImageFileSize", "defaultMode", "defaultAspectRatio",
        "defaultSoundState", "defaultDuration", "styleDescribe", "styleDescribeENG", "description",
        "contentVer", "lastModified", "publishDate", "expireDate", "firstPublishDate", "promotionEndDate",
        "soundConfigurableAPP", "soundFileM4aFileSize", "downloadUrl", "downloadMD5", "downloadFileSize"
    )

    /**
     * The autoincrement _id already makes each (guid, _id) pair unique, so duplicate guids are not
     * rejected.
     */
    fun createTableSql(): String = "CREATE TABLE QuaveRioInspirationContract (" +
        listOf(
                "_id INTEGER PRIMARY KEY AUTOINCREMENT",
                "guid TEXT",
                "name TEXT",
                "type TEXT",
                "usefor TEXT",
                "usageType TEXT",
                "aiModel TEXT",
                "thumbnail TEXT",
                "thumbnailMD5 TEXT",
                "thumbnailFileSize INTEGER",
                "animatedThumbnail TEXT",
                "animatedThumbnailMD5 TEXT",
                "animatedThumbnailFileSize INTEGER",
                "sourceImage TEXT",
                "sourceImageMD5 TEXT",
                "sourceImageFileSize INTEGER",
                "defaultMode TEXT",
                "defaultAspectRatio TEXT",
                "defaultSoundState TEXT",
                "defaultDuration TEXT",
                "styleDescribe TEXT",
                "styleDescribeENG TEXT",
                "description TEXT",
                "contentVer REAL",
                "lastModified INTEGER",
                "publishDate INTEGER",
                "expireDate INTEGER",
                "firstPublishDate INTEGER",
                "promotionEndDate INTEGER",
                "soundConfigurableAPP TEXT",
                "soundFileM4aFileSize INTEGER",
                "downloadUrl TEXT",
                "downloadMD5 TEXT",
                "downloadFileSize INTEGER"
            )
            .joinToString(", ") +
        ", UNIQUE (guid, _id))"


    /**
     * _id is not put, so SQLite assigns it on insert.
     */
    fun toContentValues(item: GQuaveRioInspirationCMSItem): ContentValues {
        return ContentValues().apply {
            // guid, name, type and aiModel are passed through as given, without the defaults that
            // the other fields get.
            put("guid", item.guid)
            put("name", item.name)
            put("type", item.type)
            // A null string becomes an empty string, so an IS NULL query never matches these text
            // columns.
            put("usefor", item.usefor.orEmpty())
            put("usageType", item.usageType.orEmpty())
            put("aiModel", item.aiModel)
            put("thumbnail", item.thumbnail.orEmpty())
            put("thumbnailMD5", item.thumbnailMD5.orEmpty())
            // A missing file size is stored as 0, so 0 means either unknown or empty.
            put("thumbnailFileSize", item.thumbnailFileSize ?: 0L)
            put("animatedThumbnail", item.animatedThumbnail.orEmpty())
            put("animatedThumbnailMD5", item.animatedThumbnailMD5.orEmpty())
            put("animatedThumbnailFileSize", item.animatedThumbnailFileSize ?: 0L)
            put("sourceImage", item.sourceImage.orEmpty())
            put("sourceImageMD5", item.sourceImageMD5.orEmpty())
            put("sourceImageFileSize", item.sourceImageFileSize ?: 0L)
            put("defaultMode", item.defaultMode.orEmpty())
            put("defaultAspectRatio", item.defaultAspectRatio.orEmpty())
            put("defaultSoundState", item.defaultSoundState.orEmpty())
            put("defaultDuration", item.defaultDuration.orEmpty())
            put("styleDescribe", item.styleDescribe.orEmpty())
            put("styleDescribeENG", item.styleDescribeENG.orEmpty())
            put("description", item.description.orEmpty())
            // A missing contentVer becomes 0.0 in a REAL column, unlike the INTEGER contentVer of
            // the AI model table.
            put("contentVer", item.contentVer ?: 0.0)
            // Missing timestamps are stored as 0, so a reader comparing dates sees an absent
            // publishDate or expireDate as the smallest value.
            put("lastModified", item.lastModified ?: 0L)
            put("publishDate", item.publishDate ?: 0L)
            put("expireDate", item.expireDate ?: 0L)
            put("firstPublishDate", item.firstPublishDate ?: 0L)
            put("promotionEndDate", item.promotionEndDate ?: 0L)
            put("soundConfigurableAPP", item.soundConfigurableAPP.orEmpty())
            // The property is spelled soundfilem4aFileSize, while the column is
            // soundFileM4aFileSize.
            put("soundFileM4aFileSize", item.soundfilem4aFileSize ?: 0L)
            put("downloadUrl", item.downloadUrl.orEmpty())
            put("downloadMD5", item.downloadMD5.orEmpty())
            put("downloadFileSize", item.downloadFileSize ?: 0L)
        }
    }


}
