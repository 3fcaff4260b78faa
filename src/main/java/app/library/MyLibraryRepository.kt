/*
 * Stores library projects through ProjectDao, keyed by resourceUuid. "Deleted" serves as a
 * soft-delete status hidden from listings. On first use, the singleton marks every project left in
 * Processing, Fail or Deleted as Deleted. It also calls the server for each of them and queues
 * removal of their upload tasks in the background.
 */
package app.library

import android.util.Log
import app.mylibrary.MyLibraryProjectItem
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI
import db.ProjectContentValues
import db.ProjectDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object MyLibraryRepository {
    private val projectDao = ProjectDao()

    /**
     * Drops soft-deleted rows, then casts the filtered list to ArrayList.
     */
    @JvmStatic
    fun getVisibleProjects(): ArrayList<MyLibraryProjectItem> =
            projectDao.query()
                    .filter { it.status != "Deleted" } as ArrayList<MyLibraryProjectItem>

    fun getProjectByUuid(resourceUuid: String): MyLibraryProjectItem? {
        val where = "resourceUuid=?"
        val args = arrayOf(resourceUuid)
        return projectDao.query(where, args).firstOrNull()
    }

    /**
     * Upsert: it looks for an existing row with the same resourceUuid and updates it, or else
     * inserts a new row.
     */
    fun saveProject(item: MyLibraryProjectItem) {
        val where = arrayOf(item.resourceUuid)
        val contentValues = ProjectContentValues.toContentValues(item)
        val database = projectDao.database
        // If the database is null, hasData is null too, so control falls to the insert branch,
        // where rowId is null and "insert failed" is logged.
        val query = database?.query("MyLibraryProject", arrayOf("_id"), "resourceUuid=?", where, null, null, null)
        val hasData = query?.use {
            if (it.moveToFirst()) return@use it.getLong(it.getColumnIndexOrThrow("_id"))
            else return@use null
        }
        if (hasData != null) {
            projectDao.update(where, contentValues)
        } else {
            val tag = projectDao.tag
            try {
                val rowId = database?.insert("MyLibraryProject", null, contentValues)
                if (rowId != null && rowId > 0)
                    Log.d(tag, "insert success. rowId=$rowId, content=$contentValues")
                else
                    Log.d(tag, "insert failed. content=$contentValues")
            } catch (e: Exception) {
                // Insert errors are only logged; the caller is not told.
                Log.d(tag, "insertMyLibraryProjectToDB exception: $e")
            }
        }
    }

    fun deleteProject(resourceUuid: String) {
        projectDao.database?.delete("MyLibraryProject", "resourceUuid=?", arrayOf(resourceUuid))
    }

    fun updateProject(item: MyLibraryProjectItem) {
        val where = arrayOf(item.resourceUuid)
        val contentValues = ProjectContentValues.toContentValues(item)
        projectDao.update(where, contentValues)
    }

    /**
     * The source path is stored in the oldProjectResourceUuid column; nothing happens if no
     * project has this uuid.
     */
    fun updateSourcePath(resourceUuid: String, sourcePath: String) {
        getProjectByUuid(resourceUuid)?.let { updateProject(it.copy(oldProjectResourceUuid = sourcePath)) }
    }

    /**
     * Runs once, on first access to the object. Status updates happen synchronously, but
     * upload-task removal runs on the IO dispatcher and may still be in progress after init
     * returns.
     */
    init {
        val projects = projectDao.query("status IN (?, ?, ?)",
                arrayOf("Processing", "Fail", "Deleted"))
        if (projects.isNotEmpty()) {
            for (project in projects) {
                MyLibraryServerAPI.setResourceSuccess(project.oldProjectResourceUuid)
                updateProject(project.copy(status = "Deleted"))
            }
            CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
                for (project in projects)
                    MyLibraryServerAPI.removeUploadTask(project.resourceUuid)
            }
        }
    }
}
