package talvonix

/**
 * The result-slot update an effect task makes when it ends: kind 1 marks the slot done with its
 * image at [path]; otherwise the slot failed ([errorCode], [exception]) and a server failure the
 * server aborted and refunded may be retried.
 */
class SlotTransform(
    private val path: String? = null,
    private val kind: Int = 0,
    private val errorCode: Int = 0,
    private val exception: Throwable? = null,
    private val serverFailure: ProductModelingServerException? = null,
) : (ImageSlot) -> Any? {
    override fun invoke(slot: ImageSlot): Any? =
        if (kind == 1) {
            slot.copy(path = path, status = ImageSlot.ResultStatus.DONE, isProcessing = false, isFailed = false)
        } else {
            slot.copy(
                status = ImageSlot.ResultStatus.ERROR,
                isProcessing = false,
                isFailed = true,
                canRetry = serverFailure?.retryable == true,
            )
        }
}
