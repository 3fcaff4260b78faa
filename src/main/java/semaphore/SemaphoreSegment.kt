package semaphore

/**
 * One segment of a semaphore's waiter queue, as SegmentCreator builds it: its [id], the segment
 * before it ([prev], null for the first) and the number of [pointers] that still refer to it.
 */
class SemaphoreSegment(
    val id: Long,
    var prev: SemaphoreSegment?,
    var pointers: Int
)
