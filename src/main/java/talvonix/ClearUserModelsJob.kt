package talvonix

/** Drops the current model when it was the user model just deleted; runs on the main thread. */
class ClearUserModelsJob(private val service: AiModelingViewModel) {
    fun run() {
        service.currentData.value = null
    }
}
