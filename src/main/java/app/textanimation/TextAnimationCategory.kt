/*
 * Maps one category object from a category-list JSON reply into private read-only fields by their
 * keys, and only the guid and name can be read from outside the class.
 */
package app.textanimation

import com.google.gson.annotations.SerializedName

/**
 * 字體動畫分類資料
 * - 描述分類的基本資訊（id、名稱、數量等）
 * - 搭配分類清單 API 使用
 */
data class TextAnimationCategory(
    @SerializedName("description")
    private val description: String,
    @SerializedName("filterCondition")
    private val filterCondition: List<Any>,
    @SerializedName("guid")
    private val guid: String,
    @SerializedName("id")
    private val id: Int,
    @SerializedName("name")
    private val name: String,
    @SerializedName("order")
    private val order: Int,
    @SerializedName("parentId")
    private val parentId: Int,
    @SerializedName("templateCount")
    private val templateCount: Int
){
    /**
     * Returns the guid exactly as Gson parsed it from the "guid" key, with no check or fallback
     * here.
     */
    fun getGuid(): String {
        return guid
    }

    fun getName(): String {
        return name
    }
}
