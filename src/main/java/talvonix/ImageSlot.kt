package talvonix

/**
 * One result slot of a TalvoNix (product on model) run: its position, the local file of its image
 * once done, and its state. Copied, never changed in place.
 */
data class ImageSlot(
    val index: Int,
    val path: String? = null,
    val status: ResultStatus = ResultStatus.LOADING,
    /** An error that may be retried (the server aborted and refunded it). */
    val canRetry: Boolean = false,
    /** Shows the hint text in place of an image. */
    val showHint: Boolean = false,
    val isProcessing: Boolean = false,
    val isFailed: Boolean = false,
) {
    enum class ResultStatus { LOADING, DONE, ERROR }
}
