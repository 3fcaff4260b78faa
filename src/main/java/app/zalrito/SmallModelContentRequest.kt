/*
 * Requests small-model content by guid under type "AIModel_Small" and content version "1.0". The
 * defaults set the index range to 1 to 1 and the category to -1, and createParams adds the guid.
 */
package app.zalrito

internal class SmallModelContentRequest(
    private val guid: String,
    startIndex: Long = 1,
    endIndex: Long = 1,
    categoryId: Long = -1
) : ParameterizedContentRequest(TYPE_SMALL_MODEL, "1.0", startIndex, endIndex, categoryId) {

    public override fun createParams(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["guid"] = guid
        return map
    }

    companion object {
        const val TYPE_SMALL_MODEL = "AIModel_Small"
    }
}
