package result

import content.ContentData

/** What one item's load gave: kept in the adapter's cache and passed as the change payload. */
class LoadResult(val data: ContentData)
