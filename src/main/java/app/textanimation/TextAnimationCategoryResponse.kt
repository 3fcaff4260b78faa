/*
 * Wraps the category-list reply. Gson fills the list, project code and status from their keys, and
 * eTag is the only field that can change after parsing.
 */
package app.textanimation

import com.google.gson.annotations.SerializedName

/**
 * 字體動畫分類清單回應資料
 * - 封裝分類清單與相關回應資訊
 */
data class TextAnimationCategoryResponse(
    @SerializedName("categoryList")
    private val categoryList: List<TextAnimationCategory>,
    @SerializedName("projectCode")
    private val projectCode: String,
    @SerializedName("status")
    private val status: String,
    @SerializedName("eTag")
    private var eTag: String = ""
) {
    fun getCategoryList(): List<TextAnimationCategory> {
        return categoryList
    }

    fun getETag(): String {
        return eTag
    }

    /**
     * Overwrites eTag in place, which changes equals and hashCode because eTag is a constructor
     * property of this data class.
     */
    fun setETag(value: String) {
        eTag = value
    }
}
