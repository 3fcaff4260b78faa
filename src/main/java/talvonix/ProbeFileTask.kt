package talvonix

import java.io.File

/**
 * Coroutine body that pairs [slot] with the owner's result for the file at the slot's path.
 */
internal class ProbeFileTask(
    private val slot: ImageSlot,
    private val owner: AiModelingViewModel,
    ) {

    suspend fun run(): Pair<ImageSlot, AiModelingViewModel.ProbeResult> {
        val file = File(slot.path)
        // The result is keyed by the slot so callers can match it after concurrent runs.
        return slot to owner.processFile(file)
    }
}
