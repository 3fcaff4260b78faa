package app.quaverio.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.torletro.videoaddesigner.App

/**
 * The QuaveRio CMS cache on the device: the AI models, inspirations and UI translations, one table
 * each, keyed by the CMS guid.
 */
class QuaveRioContentStore {
    val tag = "QuaveRioContentStore"

    private class Helper(context: Context) : SQLiteOpenHelper(context, "QuaveRioCMS.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(QuaveRioAIModelContract.createTableSql())
            db.execSQL(QuaveRioInspirationTable.createTableSql())
            db.execSQL(QuaveRioUiTranslationMapper.createTableSql())
        }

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

    /** Stores a row of [table]: replaces the row whose guid is guidArgs[0], else adds it. */
    fun insert(table: String, guidArgs: Array<String>, values: ContentValues) {
        val db = database ?: return
        try {
            if (db.update(table, values, "guid=?", guidArgs) <= 0) db.insert(table, null, values)
        } catch (e: Exception) {
            Log.d(tag, "insert into $table failed: $e")
        }
    }

    companion object {
        private val helper by lazy { Helper(App.getContext()) }
    }
}
