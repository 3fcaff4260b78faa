/*
 * Keeps the cloud library items in a local SQLite file. All instances share one lazily made
 * helper, which creates the table from ProjectContentValues on first open. query turns each
 * matching row into an item through read, and update rewrites the row found by its resource uuid.
 * If the file cannot be opened, query returns an empty list and update does nothing. A failing
 * update is only logged.
 */
package db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import app.mylibrary.MyLibraryProjectItem
import com.torletro.videoaddesigner.App

/** Reads and writes the cloud library items kept on the device (table MyLibraryProject). */
class ProjectDao {
    val tag = "ProjectDao"

    private class Helper(context: Context) : SQLiteOpenHelper(context, "MyLibrary.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(ProjectContentValues.createTableSql())
        }

        /**
         * The helper's version is fixed at 1, so this empty body has no effect on files this
         * helper created.
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    /** The writable database, or null when it cannot be opened. */
    val database: SQLiteDatabase?
        get() = try {
            helper.writableDatabase
        } catch (e: Exception) {
            Log.d(tag, "open database failed: $e")
            null
        }

    /** The items matching [where] (all items when null), in the order they were stored. */
    fun query(where: String? = null, args: Array<String>? = null): ArrayList<MyLibraryProjectItem> {
        val items = ArrayList<MyLibraryProjectItem>()
        // A null database skips the block and leaves the list empty. use closes the cursor even
        // when read throws.
        database?.query(ProjectContentValues.TABLE, null, where, args, null, null, "_id")?.use {
            while (it.moveToNext()) items.add(read(it))
        }
        return items
    }

    /** Updates the row of the resource uuid in [whereArgs]. */
    fun update(whereArgs: Array<String>, values: ContentValues) {
        try {
            database?.update(ProjectContentValues.TABLE, values, "resourceUuid=?", whereArgs)
        } catch (e: Exception) {
            Log.d(tag, "update exception: $e")
        }
    }

    private fun read(c: Cursor): MyLibraryProjectItem {
        // A text column that is SQL NULL becomes "". localProjectFolderPath is read without this
        // helper, so it may stay null.
        fun str(name: String) = c.getString(c.getColumnIndexOrThrow(name)) ?: ""
        val durationIndex = c.getColumnIndexOrThrow("duration")
        return MyLibraryProjectItem(
            resourceUuid = str("resourceUuid"),
            isImage = c.getInt(c.getColumnIndexOrThrow("isImage")) != 0,
            projectName = str("projectName"),
            duration = if (c.isNull(durationIndex)) null else c.getInt(durationIndex),
            aspectRatio = str("aspectRatio"),
            fileSize = c.getLong(c.getColumnIndexOrThrow("fileSize")),
            platform = str("platform"),
            buildNumber = str("buildNumber"),
            version = str("version"),
            createdTime = c.getLong(c.getColumnIndexOrThrow("createdTime")),
            type = str("type"),
            featureType = str("featureType"),
            status = str("status"),
            localProjectFolderPath = c.getString(c.getColumnIndexOrThrow("localProjectFolderPath")),
            sourcePath = str("sourcePath"),
            oldProjectResourceUuid = str("oldProjectResourceUuid")
        )
    }

    companion object {
        /**
         * The helper sits in the companion, so every ProjectDao shares one helper, built on the
         * first access of database.
         */
        private val helper by lazy { Helper(App.getContext()) }
    }
}
