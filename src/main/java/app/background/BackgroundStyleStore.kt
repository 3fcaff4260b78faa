/*
 * Keeps the supported style list as a JSON file in a storage directory, writes bitmaps into a
 * cache directory and builds background tasks. loadStyles reads the file that saveStyles writes,
 * and both catch and log their errors instead of throwing. createTask puts its arguments into a
 * BackgroundRemovalFlow and wraps that flow in a BackgroundTask.
 */
package app.background

import ai.effect.EditServerStyles
import ai.effect.ServerQueryFile
import android.graphics.Bitmap
import app.log.LogHelper
import app.task.BackgroundTask
import com.torletro.videoaddesigner.App
import com.google.gson.Gson
import java.io.File
import java.io.FileWriter
import kotlin.text.Charsets

object BackgroundStyleStore {
    /**
     * Falls back to the internal cache directory when externalCacheDir is null, for example when
     * external storage is not mounted.
     */
    val cacheDir = File(App.instance.applicationContext.externalCacheDir ?: App.instance.applicationContext.cacheDir, "ProductBackgroundHelper")
    private val dataDir = File(App.getBaseStorageDir(), "ProductBackgroundHelper")

    fun loadStyles(): EditServerStyles? {
        val gson = Gson()
        val file = File(dataDir, "supported_styles.json")
        // A missing file gives null, so callers must handle null both here and when the file
        // cannot be read or parsed.
        return if (file.exists()) {
            try {
                gson.fromJson(file.readText(Charsets.UTF_8), EditServerStyles::class.java)
            } catch (e: Exception) {
                LogHelper.debug(TAG, "Error loading JSON data: ${e.message}")
                null
            }
        } else {
            null
        }
    }

    fun saveStyles(styles: EditServerStyles) {
        try {
            if (!dataDir.exists()) {
                // If the directories cannot be made, FileWriter throws below, and the catch logs
                // that error.
                dataDir.mkdirs()
            }
            val file = File(dataDir, "supported_styles.json")
            // FileWriter replaces any earlier content, so the file always holds only the latest
            // styles.
            FileWriter(file).use {
                it.write(Gson().toJson(styles))
            }
        } catch (e: Exception) {
            LogHelper.debug(TAG, "Error saving JSON data: ${e.message}")
        }
    }


    /**
     * enableDigitalArt defaults to false and enableUpscale to true, so callers may leave both out.
     */
    fun createTask(
            file: File,
            styleId: String,
            prompt: String,
            badWordPrompt: String,
            keywords: List<String>,
            enableDigitalArt: Boolean = false,
            enableHighQuality: Boolean,
            batchSize: Long,
            enableUpscale: Boolean = true
    ): BackgroundTask {
        val flow = BackgroundRemovalFlow(
                file,
                styleId,
                prompt,
                badWordPrompt,
                keywords,
                enableDigitalArt,
                enableHighQuality,
                batchSize,
                enableUpscale
        )
        return BackgroundTask(flow)
    }

    var counter = 0
    private val TAG = this::class.java.simpleName

    fun saveBitmap(bitmap: Bitmap, filename: String): File {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        // An existing file with the same name is overwritten.
        val file = File(cacheDir, filename)
        file.outputStream().use { out ->
            // PNG or JPEG, chosen from the file extension
            val fileFormat = if (file.extension.compareTo("png", ignoreCase = true) == 0) {
                Bitmap.CompressFormat.PNG
            } else {
                Bitmap.CompressFormat.JPEG
            }
            // "a.PNG" gives PNG, while "a.webp" or a name with no extension gets JPEG bytes at
            // quality 100.
            bitmap.compress(fileFormat, 100, out)
        }
        return file
    }

    /**
     * All fields except progress default to null or false, so a progress update can give only the
     * fraction.
     */
    data class ProgressResult(
            val progress: Float,
            val styleId: String? = null,
            val userPrompt: String? = null,
            val keywordsPrompt: List<String>? = null,
            val needTranslate: Boolean = false,
            val needBadWordCheck: Boolean = false,
            val batchSize: Long? = null,
            val results: List<ServerQueryFile>? = null,
            val sourceFilename: String? = null
    )
}
