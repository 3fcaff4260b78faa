/*
 * Defines the MyLibraryProject table in one place and maps a library item onto its columns.
 * createTableSql gives the schema that ProjectDao's helper runs when it creates the file, and
 * toContentValues fills a row under the same column names that ProjectDao's reader looks up.
 */
package db

import android.content.ContentValues
import app.mylibrary.MyLibraryProjectItem

/** The columns of the MyLibraryProject table and the row of one library item. */
object ProjectContentValues {
    const val TABLE = "MyLibraryProject"

    /**
     * _id is filled in by SQLite, and ProjectDao sorts on it to get insertion order. resourceUuid
     * is UNIQUE, so the constraint rejects a second row with the same uuid.
     */
    fun createTableSql(): String = "CREATE TABLE $TABLE (" +
        listOf(
            "_id INTEGER PRIMARY KEY AUTOINCREMENT",
            "resourceUuid TEXT UNIQUE",
            "isImage INTEGER",
            "projectName TEXT",
            "duration INTEGER",
            "aspectRatio TEXT",
            "fileSize INTEGER",
            "platform TEXT",
            "buildNumber TEXT",
            "version TEXT",
            "createdTime INTEGER",
            "type TEXT",
            "featureType TEXT",
            "status TEXT",
            "localProjectFolderPath TEXT",
            "sourcePath TEXT",
            "oldProjectResourceUuid TEXT"
        ).joinToString(", ") + ")"

    fun toContentValues(item: MyLibraryProjectItem): ContentValues = ContentValues().apply {
        put("resourceUuid", item.resourceUuid)
        // SQLite has no boolean type, so the flag is stored as 1 or 0, and the reader treats any
        // nonzero value as true.
        put("isImage", if (item.isImage) 1 else 0)
        put("projectName", item.projectName)
        put("duration", item.duration)
        put("aspectRatio", item.aspectRatio)
        put("fileSize", item.fileSize)
        put("platform", item.platform)
        put("buildNumber", item.buildNumber)
        put("version", item.version)
        put("createdTime", item.createdTime)
        put("type", item.type)
        put("featureType", item.featureType)
        put("status", item.status)
        put("localProjectFolderPath", item.localProjectFolderPath)
        put("sourcePath", item.sourcePath)
        put("oldProjectResourceUuid", item.oldProjectResourceUuid)
    }
}
