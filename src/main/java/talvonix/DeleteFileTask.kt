package talvonix

import java.io.File

/**
 * Coroutine body that runs the owner's file handling on [file].
 */
internal class DeleteFileTask(
    private val owner: AiModelingViewModel,
    private val file: File,
    ) {

    /**
     * Returns whatever the owner's file handling returns for this file.
     */
    suspend fun run() = owner.processFile(file)
}
