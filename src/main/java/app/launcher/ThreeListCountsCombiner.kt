package app.launcher

/**
 * Combines the upload queue's processing, failed and finished lists into their three sizes.
 */
class ThreeListCountsCombiner : suspend (List<*>, List<*>, List<*>) -> Triple<Int, Int, Int> {
    override suspend fun invoke(processing: List<*>, failed: List<*>, succeeded: List<*>): Triple<Int, Int, Int> =
        Triple(processing.size, failed.size, succeeded.size)
}
