/*
 * Groups a pattern, prefix, unit, and quantity and attribute string lists, all defaulting to
 * empty.
 */
package app.data

/**
 * No field is nullable, so an absent value reads as empty.
 */
data class QuaveRioAIModelActionIdInfo(
    val pattern: String = "",
    val prefix: String = "",
    val quantity: List<String> = emptyList(),
    val unit: String = "",
    val attr1: List<String> = emptyList(),
    val attr2: List<String> = emptyList(),
    val attr3: List<String> = emptyList(),
    val attr4: List<String> = emptyList()
)
