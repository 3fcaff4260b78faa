package app.data

/**
 * The style category that groups QuaveRio inspiration prompts: the category id, its two display
 * names and its position in the tab row. The default key holds prompts that carry no category
 * (the offline cache).
 */
data class PromptStyleKey(
    val categoryId: Int = 0,
    val primaryName: String = "",
    val secondaryName: String = "",
    val sortOrder: Int = 0
)
