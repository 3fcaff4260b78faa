package app.quaverio

/**
 * The TTV_Inspiration/contents answer that QuaveRioCMSDataSource reads: the prompt items, each
 * filed under its first tag (the style category). Gson fills the fields by these names.
 */
class TtvInspirationContentList {
    val contentList: List<Item>? = null

    class Item {
        val guid: String = ""
        val name: String = ""
        val prompt: String? = null
        val BGMidList: List<Map<String, String>> = emptyList()
        val thumbnail: String = ""
        val animatedThumbnail: String = ""
        val tags: List<Tag>? = null
    }

    /** A style category: its id, its two display names and its place in the tab row. */
    class Tag {
        val id: Int? = null
        val title: String? = null
        val name: String? = null
        val sortOrder: Int? = null
    }
}
