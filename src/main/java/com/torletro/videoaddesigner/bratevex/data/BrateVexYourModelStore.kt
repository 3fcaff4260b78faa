package com.torletro.videoaddesigner.bratevex.data

import android.content.Context
import android.net.Uri
import app.log.LogHelper
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

/**
 * Local persistence for user-uploaded try-on models. Each model is copied into
 * `filesDir/bratevex/your_models/` with a JSON index next to it.
 */
object BrateVexYourModelStore {

    private const val TAG = "BrateVexYourModelStore"
    private const val DIR = "bratevex/your_models"
    private const val INDEX_FILE = "your_models_index.json"

    private val gson = Gson()

    fun loadAll(context: Context): List<TryOnModel> {
        val dir = ensureDir(context)
        return readIndex(dir)
            .asReversed() // newest first
            .mapNotNull { record ->
                val file = File(dir, record.fileName)
                // Records whose image file is gone are dropped from the result but left in the
                // index.
                if (file.exists()) toModel(record, dir) else {
                    LogHelper.warn(TAG, "loadAll: missing file for record ${record.id}, skipping")
                    null
                }
            }
    }

    /**
     * Copy [srcUri] into the managed app-private directory and append a record to
     * the index. Returns the resulting [TryOnModel] on success.
     *
     * Throws [IOException] when the source stream cannot be opened or the file
     * fails to write.
     */
    @Throws(IOException::class)
    fun add(context: Context, srcUri: Uri): TryOnModel {
        val dir = ensureDir(context)
        val id = UUID.randomUUID().toString()
        // The name always ends in .jpg whatever the source format, since the bytes are copied
        // unchanged.
        val fileName = "$id.jpg"
        val outFile = File(dir, fileName)
        // A null stream from the resolver is turned into an IOException so callers only handle one
        // failure type.
        val input = context.contentResolver.openInputStream(srcUri)
            ?: throw IOException("Unable to open input stream for $srcUri")
        // The copy finishes before the index is touched, so a failed write leaves an orphan file
        // but never a record pointing at nothing.
        input.use { input ->
            FileOutputStream(outFile).use { output ->
                input.copyTo(output, bufferSize = 8 * 1024)
            }
        }
        val record = Record(id = id, fileName = fileName, createdAt = System.currentTimeMillis())
        // Read-modify-write with no locking; two concurrent calls can lose a record.
        val index = readIndex(dir).toMutableList()
        index.add(record)
        writeIndex(dir, index)
        return toModel(record, dir)
    }

    fun remove(context: Context, id: String) {
        val dir = ensureDir(context)
        val index = readIndex(dir).toMutableList()
        // Unknown ids are a no-op.
        val record = index.firstOrNull { it.id == id } ?: return
        index.remove(record)
        writeIndex(dir, index)
        // The record is removed first; if the delete fails the file stays on disk but is no longer
        // listed.
        File(dir, record.fileName).delete()
    }

    private fun ensureDir(context: Context): File {
        val dir = File(context.filesDir, DIR)
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    private fun readIndex(dir: File): List<Record> {
        val indexFile = File(dir, INDEX_FILE)
        if (!indexFile.exists()) return emptyList()
        // A corrupt or unreadable index is rebuilt from the image files in the directory, so the
        // next write keeps earlier records.
        return runCatching {
            val text = indexFile.readText(Charsets.UTF_8)
            val type = object : TypeToken<List<Record>>() {}.type
            // Gson returns null for an empty file, which a cut-off write leaves; it is rebuilt too.
            gson.fromJson<List<Record>>(text, type) ?: error("empty index")
        }.getOrElse { e ->
            LogHelper.errorWithThrowable(TAG, "readIndex failed", e)
            dir.listFiles { f -> f.isFile && f.name.endsWith(".jpg") }
                ?.sortedBy { it.lastModified() }
                ?.map { Record(id = it.nameWithoutExtension, fileName = it.name, createdAt = it.lastModified()) }
                ?: emptyList()
        }
    }

    private fun writeIndex(dir: File, records: List<Record>) {
        val indexFile = File(dir, INDEX_FILE)
        indexFile.writeText(gson.toJson(records), Charsets.UTF_8)
    }

    private fun toModel(record: Record, dir: File): TryOnModel {
        val file = File(dir, record.fileName)
        return TryOnModel(
            id = record.id,
            isSample = false,
            localUri = Uri.fromFile(file)
        )
    }

    data class Record(
        @SerializedName("id") val id: String,
        @SerializedName("fileName") val fileName: String,
        @SerializedName("createdAt") val createdAt: Long
    )
}
