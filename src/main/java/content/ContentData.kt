package content

/**
 * The content loaded for one item of a list; [LoadCallback][itemlist.LoadCallback] hands it to the
 * list's adapter inside a [LoadResult][result.LoadResult].
 */
open class ContentData
