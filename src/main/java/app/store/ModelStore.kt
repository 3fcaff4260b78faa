package app.store

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.io.File

/**
 * The index of the model images a feature keeps in one folder (user_models_index.json: a JSON
 * list of entries, each naming a file of the folder).
 */
object ModelStore {
    const val INDEX_FILE = "user_models_index.json"

    data class Entry(@SerializedName("name") private val fileName: String) {
        fun name(): String = fileName
    }

    /**
     * The indexed entries whose file is still in [dir]; with no readable index, one entry per
     * file of the folder.
     */
    fun loadEntries(dir: File): List<Entry> {
        val indexFile = File(dir, INDEX_FILE)
        val indexed: List<Entry>? = if (indexFile.exists()) {
            runCatching {
                Gson().fromJson<List<Entry>>(indexFile.readText(), object : TypeToken<List<Entry>>() {}.type)
            }.getOrNull()
        } else {
            null
        }
        return indexed?.filter { File(dir, it.name()).exists() }
            ?: dir.listFiles().orEmpty().filter { it.isFile && it.name != INDEX_FILE }.map { Entry(it.name) }
    }
}
