/*
 * Creates a fresh SemaphoreSegment for an id, linked to its previous segment, with zero pointers.
 */
package semaphore

object SegmentCreator : (Long, SemaphoreSegment?) -> SemaphoreSegment {
    override fun invoke(
        id: Long,
        prev: SemaphoreSegment?
    ): SemaphoreSegment {
        return SemaphoreSegment(
            id = id,
            prev = prev,
            pointers = 0
        )
    }
}
