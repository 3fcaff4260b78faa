/*
 * Removes one user model. It deletes the file from talvonix/your_models and rewrites the JSON
 * index without that file name. It also drops the path from modelsData. If the current selection
 * is that user model, it runs ClearUserModelsJob on the main dispatcher.
 */
package talvonix

import app.io.FileTextReader
import app.store.ModelStore
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserModelDeleter(
    private val service: AiModelingViewModel,
    private val path: String,
) {
    suspend fun run() {
        val dir = File(service.context.filesDir, "talvonix/your_models")
        dir.mkdirs()
        val filename = File(path).name
        val file = File(dir, filename)
        if (file.exists()) file.delete()
        val remainingEntries = ModelStore.loadEntries(dir).filter { it.name() != filename }
        val indexFile = File(dir, "user_models_index.json")
        val json = Gson().toJson(remainingEntries)
        FileTextReader.writeText(indexFile, json)
        val currentList = service.modelsData.value.orEmpty()
        // The live list is matched by full path, while the index is matched by file name only.
        service.modelsData.value = currentList.filterNot { it == path }
        val isCurrent = when (val it = service.currentData.value) {
            is ModelSource.UserModel -> it.path == path
            else -> false
        }
        if (isCurrent) withContext(Dispatchers.Main) { ClearUserModelsJob(service).run() }
    }
}
